/*
 * Drives the hub's Facebook buttons without the SDK's network step: the Facebook intent each click
 * starts is discarded, and a built user object goes straight into the callback. Registration
 * normally goes through the RegisterSinglePush form with the Facebook data prefilled, then the
 * points dialog. It leaves the user logged in, with the Facebook id as the password; a config with
 * fewer registration fields skips the form. Unverified users and unknown ids must not log in, and
 * registering the same id twice reports an existing user.
 */
package net.bridario.core.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import net.bridario.core.AppStart;
import net.bridario.core.AppTestRunner;
import net.bridario.core.v1.commons.ui.RegisterSinglePush;
import net.bridario.core.v2.ui.MainActivity;
import net.bridario.core.v2.ui.PreRegisterActivity;
import net.bridario.core.v2.ui.SharedDialog;
import net.bridario.packpr2752id4066.R;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import unnamed.ConfigUtils;
import unnamed.FacebookUserCallback7;

/** The hub's Facebook buttons, with the "me" answer the SDK would hand to FacebookUserCallback7. */
@RunWith(AppTestRunner.class)
public class PreRegisterFacebookTest {
    private SharedPreferences prefs;
    private PreRegisterActivity pre;

    @Before
    public void setUp() throws Exception {
        Accounts.context();
        prefs = Accounts.prefs();
        // The hub is built once per test; every me() call clicks its buttons and passes it to the
        // callback.
        pre = Robolectric.buildActivity(PreRegisterActivity.class, new Intent()).setup().get();
        AppStart.settle();
    }

    /**
     * Only the id, email and verified values change between calls; the name and gender fields are
     * always the same.
     */
    private void me(int button, String id, String email, boolean verified) throws Exception {
        pre.findViewById(button).performClick();
        // Discards the Facebook login intent the click started, so later next() calls see only
        // what the callback opens.
        next();
        GraphUser user = GraphObject.Factory.create(new JSONObject().put("id", id).put("first_name", "Ana").put("last_name", "Gil")
                .put("email", email).put("gender", "female").put("verified", verified), GraphUser.class);
        // The callback is run directly on the hub with the built user and a null second argument.
        new FacebookUserCallback7(pre).onCompleted(user, null);
        AppStart.settle();
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Counts the enabled EditText leaves under a view by recursion. A ViewGroup adds up its
     * children, and any other view scores 1 only if it is an enabled EditText.
     */
    private static int editable(View v) {
        if (v instanceof ViewGroup) {
            int n = 0;
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += editable(((ViewGroup) v).getChildAt(i));
            return n;
        }
        return v instanceof EditText && v.isEnabled() ? 1 : 0;
    }

    @Test
    public void facebookRegisterFillsTheFormThenFacebookLoginLogsIn() throws Exception {
        // A nanoTime id and a unique email keep each run from meeting an already registered
        // Facebook user.
        String id = String.valueOf(System.nanoTime()), email = Accounts.uniqueEmail();
        me(R.id.btnRegistroFacebook, id, email, true);
        Intent form = next();
        assertEquals(RegisterSinglePush.class.getName(), form.getComponent().getClassName());
        RegisterSinglePush r = Robolectric.buildActivity(RegisterSinglePush.class, form).setup().get();
        // With the Facebook data in place, exactly one enabled EditText must remain; the assertion
        // message names it as the phone.
        assertEquals("only the phone stays editable", 1, editable(r.findViewById(R.id.layoutFields)));
        r.findViewById(R.id.btnEnviar).performClick();
        AppStart.settle();
        ShadowActivity.IntentForResult points = shadowOf(r).getNextStartedActivityForResult();
        SharedDialog shared = Robolectric.buildActivity(SharedDialog.class, points.intent).setup().get();
        AppStart.settle();
        // The points dialog's own result code is handed back to the form, which completes the
        // registration.
        shadowOf(r).receiveResult(points.intent, shadowOf(shared).getResultCode(), null);
        assertTrue(prefs.getBoolean("is_user_logged", false) && prefs.getBoolean("user_logged_fb", false));
        // The Facebook id is stored as the password.
        assertEquals(id, prefs.getString("password", ""));
        assertEquals(email, prefs.getString("emailRegistro", ""));
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());

        // The store is cleared and Accounts.context is called again, so the Facebook login below
        // must succeed with nothing left over from the registration.
        prefs.edit().clear().commit();
        Accounts.context();
        me(R.id.btnLoginFacebook, id, email, true);
        assertEquals("Bienvenido Ana", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.getBoolean("is_user_logged", false) && prefs.getBoolean("is_user_registered", false));
        assertFalse(prefs.getString("id_device", "").isEmpty());
    }

    @Test
    public void unverifiedOrUnknownFacebookUsersAreNotLoggedIn() throws Exception {
        // An unverified user gets facebook_verified on both the login and the register button.
        me(R.id.btnLoginFacebook, "1", "ana@example.com", false);
        assertEquals(pre.getString(R.string.facebook_verified), ShadowToast.getTextOfLatestToast());
        me(R.id.btnRegistroFacebook, "1", "ana@example.com", false);
        assertEquals(pre.getString(R.string.facebook_verified), ShadowToast.getTextOfLatestToast());
        // A verified user whose id and email were never registered gets the wrong-credentials
        // message.
        me(R.id.btnLoginFacebook, "999", Accounts.uniqueEmail(), true);
        assertEquals("Wrong email or password", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("is_user_logged", false));
    }
    @Test
    public void withFewRegistrationFieldsFacebookRegistersDirectly() throws Exception {
        JSONObject config = new JSONObject(AppStart.bundledConfig());
        // Index 4 is removed before index 3, so the second removal still takes the entry that was
        // at index 3. In the other order, the entry at 4 would shift down to 3 and the wrong one
        // would be removed.
        config.getJSONArray("registrationField").remove(4);
        config.getJSONArray("registrationField").remove(3);
        // The trimmed config is saved before the button is clicked, so the callback sees only the
        // remaining fields.
        ConfigUtils.saveConfig(RuntimeEnvironment.getApplication(), config.toString());
        String id = String.valueOf(System.nanoTime()), email = Accounts.uniqueEmail();
        me(R.id.btnRegistroFacebook, id, email, true);
        // With the trimmed fields no form opens; the hub itself starts the points dialog for a
        // result.
        ShadowActivity.IntentForResult points = shadowOf(pre).getNextStartedActivityForResult();
        assertEquals(SharedDialog.class.getName(), points.intent.getComponent().getClassName());
        // Result code 1 is handed back directly instead of building the dialog.
        shadowOf(pre).receiveResult(points.intent, 1, null);
        assertTrue(prefs.getBoolean("is_user_logged", false) && prefs.getBoolean("user_logged_fb", false));
        assertEquals(id, prefs.getString("password", ""));
        assertEquals("Gil", prefs.getString("apellidoRegistro", ""));
        assertFalse(prefs.getString("id_device", "").isEmpty());
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        // Registering the same id and email again must report user_exist.
        me(R.id.btnRegistroFacebook, id, email, true);
        assertEquals(pre.getString(R.string.user_exist), ShadowToast.getTextOfLatestToast());
    }
}
