/*
 * Fills and sends the RegisterSinglePush form built from the saved config, reaching it the way the
 * hub's normal register button does. A complete form starts the points dialog for a result.
 * Feeding that result back stores the user and shows a dialog whose OK button opens the main
 * screen, while sending the same email again reports an existing user. Missing required fields, a
 * bad email or mismatched passwords must store nothing. A config with no registration fields goes
 * straight to the points dialog.
 */
package net.bridario.core.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import net.bridario.core.AppStart;
import net.bridario.core.AppTestRunner;
import net.bridario.core.v1.commons.ui.RegisterSinglePush;
import net.bridario.core.v2.ui.MainActivity;
import net.bridario.core.v2.ui.PreRegisterActivity;
import net.bridario.core.v2.ui.SharedDialog;
import net.bridario.packpr2752id4066.R;

import org.junit.Before;
import org.junit.Test;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import unnamed.ConfigUtils;
import unnamed.OptionEntry;

@RunWith(AppTestRunner.class)
public class RegisterSinglePushTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        Accounts.context();
        prefs = Accounts.prefs();
    }

    /** Opens the form the way PreRegisterActivity's "normal register" button does, fills it and sends it. */
    static RegisterSinglePush register(Map<String, String> fields, String password, String confirm) throws Exception {
        // A new hub is built on each call; its click supplies the intent, extras included, that
        // the form is opened with.
        PreRegisterActivity pre = Robolectric.buildActivity(PreRegisterActivity.class, new Intent()).setup().get();
        pre.findViewById(R.id.btnRegistroNormal).performClick();
        Intent intent = shadowOf(pre).getNextStartedActivity();
        RegisterSinglePush a = Robolectric.buildActivity(RegisterSinglePush.class, intent).setup().get();
        fill(a.findViewById(R.id.layoutFields), fields, password, confirm);
        a.findViewById(R.id.btnEnviar).performClick();
        AppStart.settle();
        return a;
    }

    /**
     * Walks the view tree and writes into each EditText leaf according to its tag. Every EditText
     * must be tagged either with the string ConfirmarPass or with an OptionEntry, or the cast
     * throws.
     */
    private static void fill(View v, Map<String, String> fields, String password, String confirm) {
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) fill(((ViewGroup) v).getChildAt(i), fields, password, confirm);
        } else if (v instanceof EditText) {
            Object tag = v.getTag();
            // ConfirmarPass gets the confirm value and an entry whose value is password gets the
            // password; any other entry is looked up in fields by its value.
            String value = "ConfirmarPass".equals(tag) ? confirm : "password".equals(((OptionEntry) tag).value) ? password
                    : fields.get(((OptionEntry) tag).value);
            // A null value, from a key missing in fields or a null password, leaves the field as
            // it was; this is how the tests leave a required field empty.
            if (value != null) ((EditText) v).setText(value);
        }
    }

    @Test
    public void formFromConfigRegistersTheUserAndStoresIt() throws Exception {
        String email = Accounts.uniqueEmail();
        // Only name, surname and email are given; any other entry is left as the form set it.
        RegisterSinglePush a = register(Map.of("name", "Eva", "surname", "Ruiz", "email", email), "pw1", "pw1");
        ShadowActivity.IntentForResult points = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SharedDialog.class.getName(), points.intent.getComponent().getClassName());
        // The points dialog receives its Points extra as a string and is started with request code
        // 1.
        assertEquals("50", points.intent.getStringExtra("Points"));
        assertEquals(1, points.requestCode);
        SharedDialog shared = Robolectric.buildActivity(SharedDialog.class, points.intent).setup().get();
        AppStart.settle();
        // SharedDialog finishes during setup and settling, so its result code is already set when
        // it is read below.
        assertTrue(shared.isFinishing());
        shadowOf(a).receiveResult(points.intent, shadowOf(shared).getResultCode(), null);

        assertTrue(prefs.getBoolean("is_user_registered", false));
        assertFalse(prefs.getString("id_device", "").isEmpty());
        assertEquals("Eva", prefs.getString("usuarioRegistro", ""));
        assertEquals(email, prefs.getString("emailRegistro", ""));
        assertEquals("pw1", prefs.getString("password", ""));
        assertEquals("4414", prefs.getString("idRegistro", ""));
        // The registration-done dialog is the latest one shown; its OK button opens the main
        // screen.
        Dialog registered = ShadowDialog.getLatestDialog();
        registered.findViewById(R.id.btnOK).performClick();
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        // The same email sent again gets user_exist.
        register(Map.of("name", "Eva", "surname", "Ruiz", "email", email), "pw1", "pw1");
        assertEquals(a.getString(R.string.user_exist), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingRequiredFieldBadEmailOrPasswordMismatchSendNothing() throws Exception {
        // The first attempt omits surname and the second sends an invalid email; both give
        // parametros2.
        RegisterSinglePush a = register(Map.of("name", "Eva", "email", Accounts.uniqueEmail()), "pw", "pw");
        assertEquals(a.getString(R.string.parametros2), ShadowToast.getTextOfLatestToast());
        a = register(Map.of("name", "Eva", "surname", "Ruiz", "email", "not-an-email"), "pw", "pw");
        assertEquals(a.getString(R.string.parametros2), ShadowToast.getTextOfLatestToast());
        a = register(Map.of("name", "Eva", "surname", "Ruiz", "email", Accounts.uniqueEmail()), "pw", "other");
        // showedToast checks every toast shown, not only the latest, so a later toast cannot hide
        // this one.
        assertTrue(ShadowToast.showedToast(a.getString(R.string.no_password_match)));
        // None of the three attempts may mark the user as registered.
        assertFalse(prefs.getBoolean("is_user_registered", false));
    }

    @Test
    public void anAppWithoutRegistrationFieldsRegistersOnSend() throws Exception {
        // The advertiser value is swapped in the raw JSON text before parsing; String.replace
        // leaves the text unchanged if that exact pattern is absent.
        JSONObject config = new JSONObject(AppStart.bundledConfig().replace("\"idAdvertiser\": \"4414\"", "\"idAdvertiser\": \"4416\""));
        // An empty registrationField array gives a form with no fields.
        config.put("registrationField", new JSONArray());
        ConfigUtils.saveConfig(RuntimeEnvironment.getApplication(), config.toString());
        // With an empty map and null passwords, fill writes nothing.
        RegisterSinglePush a = register(Map.of(), null, null);
        assertEquals(SharedDialog.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
