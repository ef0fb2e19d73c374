/*
 * Runs the account flows of the tablet main screen. Login and registration start from its strip,
 * which asks RegisterTabletDialogActivity for a choice and then shows a login or registration
 * fragment on the same activity. choose() hands the dialog's result back to the main screen by
 * hand, and shown() finds the fragment that result produced. The tests cover a failed and a
 * successful login with the strip's change to logout, and registration followed by the points
 * dialog and a duplicate attempt. They also cover the Facebook and cancel choices, and a profile
 * that changes the password and opts out.
 */
package net.bridario.core.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import net.bridario.core.AppStart;
import net.bridario.core.AppTestRunner;
import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.core.v2.tablet.RegisterTabletDialogActivity;
import net.bridario.core.v2.tablet.SharedTabletDialogActivity;
import net.bridario.core.v2.tablet.fragments.LoginTabletFragment;
import net.bridario.core.v2.tablet.fragments.PerfilTabletFragment;
import net.bridario.core.v2.tablet.fragments.RegisterNormalTabletFragment;
import net.bridario.packpr2752id4066.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import unnamed.OptionEntry;

@RunWith(AppTestRunner.class)
public class TabletAccountsTest {
    private SharedPreferences prefs;
    private MainActivityTablet a;

    @Before
    public void setUp() throws Exception {
        // Resource qualifiers are set before the activity is built, so it inflates the tablet
        // layouts.
        RuntimeEnvironment.setQualifiers("xlarge-land-mdpi");
        Accounts.context();
        prefs = Accounts.prefs();
        // language_selected is stored before the main screen opens.
        prefs.edit().putBoolean("language_selected", true).commit();
        // The activity is shared by all helpers and rebuilt for each test.
        a = Robolectric.buildActivity(MainActivityTablet.class, new Intent().putExtra("com.bridario.puublix2.extra.force_sync", true)).setup().get();
        AppStart.settle();
    }

    /** Taps the strip's view, answers RegisterTabletDialogActivity with one of its buttons and hands the result back. */
    private void choose(int stripView, int button) {
        // The strip view must start RegisterTabletDialogActivity for a result; the assertion below
        // fails for any other target.
        a.findViewById(stripView).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(RegisterTabletDialogActivity.class.getName(), asked.intent.getComponent().getClassName());
        RegisterTabletDialogActivity d = Robolectric.buildActivity(RegisterTabletDialogActivity.class, asked.intent).setup().get();
        d.findViewById(button).performClick();
        // The chosen button must finish the dialog; its result code and intent are then passed
        // back as if it had returned.
        assertTrue(d.isFinishing());
        shadowOf(a).receiveResult(asked.intent, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        // Idling the main looper lets the main screen act on the result, for example by adding a
        // fragment, before the caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first fragment of the given type in the support fragment manager, or null when
     * none is attached.
     */
    private <T extends Fragment> T shown(Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    /**
     * Chooses login from the strip and fills the LoginTabletFragment; if that fragment is not
     * shown, getView on null throws.
     */
    private void login(String email, String password) throws Exception {
        choose(R.id.textLogin, R.id.btnLogin);
        View v = shown(LoginTabletFragment.class).getView();
        ((EditText) v.findViewById(R.id.editTextNombreUsuario)).setText(email);
        ((EditText) v.findViewById(R.id.editTextPassword)).setText(password);
        v.findViewById(R.id.btnLogin).performClick();
        AppStart.settle();
    }

    /**
     * Works like the phone form filler, except that every EditText without an OptionEntry tag is
     * looked up under password. Both the password and its confirmation therefore get the password
     * entry.
     */
    private static void fill(View v, Map<String, String> fields) {
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) fill(((ViewGroup) v).getChildAt(i), fields);
        else if (v instanceof EditText)
            ((EditText) v).setText(fields.get(v.getTag() instanceof OptionEntry ? ((OptionEntry) v.getTag()).value : "password"));
    }

    private void register(String email) throws Exception {
        // On the registration strip, the dialog's btnLogin choice leads to
        // RegisterNormalTabletFragment, which is then filled, including phone_number.
        choose(R.id.textRegistro, R.id.btnLogin);
        RegisterNormalTabletFragment f = shown(RegisterNormalTabletFragment.class);
        fill(f.getView(), Map.of("name", "Eva", "surname", "Ruiz", "email", email, "phone_number", "600123", "password", "pw1"));
        f.getView().findViewById(R.id.btnEnviar).performClick();
        AppStart.settle();
    }

    @Test
    public void loginFromTheStripStoresTheUserAndTurnsItIntoLogout() throws Exception {
        // A wrong password must leave the user logged out; the correct one follows on the same
        // screen.
        login("luis@example.com", "nope");
        assertFalse(prefs.getBoolean("is_user_logged", false));
        login("luis@example.com", "luis123");
        // The welcome toast carries the user's first name.
        assertEquals("Bienvenido Luis", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.getBoolean("is_user_logged", false) && prefs.getBoolean("is_user_registered", false));
        assertEquals("2", prefs.getString("id_device", ""));
        assertEquals("Luis", prefs.getString("usuarioRegistro", ""));
        // After login, the strip's textLogin view shows MENU_LOGOUT.
        assertEquals(a.getString(R.string.MENU_LOGOUT), ((TextView) a.findViewById(R.id.textLogin)).getText().toString());
    }

    @Test
    public void registerFormStoresTheNewUserAndRejectsItTwice() throws Exception {
        String email = Accounts.uniqueEmail();
        register(email);
        // The latest toast must not be error_no_xid, which shows that registration was not refused
        // for a missing xid.
        assertNotEquals(a.getString(R.string.error_no_xid), ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult points = shadowOf(a).getNextStartedActivityForResult();
        // The tablet flow uses SharedTabletDialogActivity for the points step instead of
        // SharedDialog.
        assertEquals(SharedTabletDialogActivity.class.getName(), points.intent.getComponent().getClassName());
        SharedTabletDialogActivity shared = Robolectric.buildActivity(SharedTabletDialogActivity.class, points.intent).setup().get();
        AppStart.settle();
        // Its own result code is handed back with no data intent.
        shadowOf(a).receiveResult(points.intent, shadowOf(shared).getResultCode(), null);
        assertTrue(prefs.getBoolean("is_user_registered", false));
        assertFalse(prefs.getString("id_device", "").isEmpty());
        assertEquals(email, prefs.getString("emailRegistro", ""));
        assertEquals("pw1", prefs.getString("password", ""));
        // The dialog shown after registration must contain an OK button.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btnOK));

        // The same email sent again must report user_exist.
        register(email);
        assertEquals(a.getString(R.string.user_exist), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void facebookChoiceOpensTheFacebookLoginAndCancelChoosesNothing() {
        // The Facebook choice must start the Facebook SDK login for a result on the main screen.
        choose(R.id.textRegistro, R.id.btnFacebook);
        assertEquals("com.facebook.LoginActivity", shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
        choose(R.id.textLogin, R.id.btnCancel);
        // Cancel must leave no LoginTabletFragment attached.
        assertNull(shown(LoginTabletFragment.class));
    }

    @Test
    public void profileShowsTheUserChangesThePasswordAndOptsOut() throws Exception {
        String email = Accounts.uniqueEmail();
        // A fresh account is registered and then logged in with its password, so the profile shows
        // this user.
        register(email);
        login(email, "pw1");
        // openProfile is a static entry point that shows PerfilTabletFragment.
        MainActivityTablet.openProfile(a);
        AppStart.settle();
        PerfilTabletFragment p = shown(PerfilTabletFragment.class);
        // The name and email views are reached through static accessors on the fragment.
        assertEquals("Eva Ruiz", PerfilTabletFragment.getNameView(p).getText().toString());
        assertEquals(email, PerfilTabletFragment.getEmailView(p).getText().toString());

        PerfilTabletFragment.getCurrentPasswordField(p).setText("pw1");
        PerfilTabletFragment.getNewPasswordField(p).setText("pw2");
        PerfilTabletFragment.getConfirmPasswordField(p).setText("pw2");
        p.getView().findViewById(R.id.btnConfirmar).performClick();
        AppStart.settle();
        assertEquals(a.getString(R.string.update_ok), ShadowToast.getTextOfLatestToast());
        assertEquals("pw2", prefs.getString("password", ""));

        // The opt-out is confirmed through the latest alert dialog's positive button.
        p.getView().findViewById(R.id.btnOptOut).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.settle();
        assertEquals(a.getString(R.string.gracias_optout), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("is_user_logged", true));
        // Default "-" means the device id must be stored as an empty string, not removed.
        assertEquals("", prefs.getString("id_device", "-"));
    }
}
