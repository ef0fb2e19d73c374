/*
 * Drives the phone login screen through the shared Accounts helpers and checks what a login leaves
 * in the shared preferences and which screen it opens next. The success case checks the stored
 * name, password, device id, registration flag, API key and the intent for the main screen. The
 * failure case runs three checks in order: wrong credentials, empty fields, and an xtify value
 * with an empty xid. The last case drives the forgotten-password dialog once for a known address
 * and once for an unknown one.
 */
package net.bridario.core.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import net.bridario.core.AppStart;
import net.bridario.core.AppTestRunner;
import net.bridario.core.v2.ui.LoginActivity;
import net.bridario.core.v2.ui.MainActivity;
import net.bridario.packpr2752id4066.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class LoginActivityTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        Accounts.context();
        prefs = Accounts.prefs();
    }

    /**
     * Returns the activity so tests can read the intents it started and its string resources.
     */
    private LoginActivity login(String email, String password) throws Exception {
        return Accounts.login(email, password);
    }

    @Test
    public void loginStoresUserAndDeviceKeyThenOpensMain() throws Exception {
        LoginActivity a = login("luis@example.com", "luis123");
        assertTrue(prefs.getBoolean("is_user_logged", false));
        // Read with default true, so the check fails unless the flag was actually stored as false.
        assertFalse(prefs.getBoolean("user_logged_fb", true));
        assertEquals("Luis", prefs.getString("usuarioRegistro", ""));
        assertEquals("Pérez", prefs.getString("apellidoRegistro", ""));
        assertEquals("luis123", prefs.getString("password", ""));
        assertEquals("2", prefs.getString("id_device", ""));
        assertTrue(prefs.getBoolean("is_user_registered", false));
        assertFalse(prefs.getString("X-API-KEY", "").isEmpty());
        // getNextStartedActivity takes the intent the login activity started, so this must follow
        // the login call.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The main screen must be opened with the force_sync extra set to true.
        assertTrue(next.getBooleanExtra("com.bridario.puublix2.extra.force_sync", false));
    }

    @Test
    public void wrongPasswordEmptyFieldsAndXtifyWithoutXidDoNotLogIn() throws Exception {
        login("luis@example.com", "nope");
        // Default true, so the flag must be present and false after a rejected password.
        assertFalse(prefs.getBoolean("is_user_logged", true));
        assertEquals("Wrong email or password", ShadowToast.getTextOfLatestToast());
        login("", "");
        assertEquals("Rellene todos los parámetros", ShadowToast.getTextOfLatestToast());
        // The xtify and xid values are written only after the first two cases, so those cases run
        // without them. With xtify set and xid empty, even a correct password must be refused.
        prefs.edit().putString("xtify", "app-key").putString("xid", "").commit();
        LoginActivity a = login("luis@example.com", "luis123");
        assertEquals(a.getString(R.string.error_no_xid), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("is_user_logged", true));
    }

    @Test
    public void forgotPasswordPostsTheEmailAndReportsTheAnswer() throws Exception {
        // setup() takes the activity through create, start and resume before the link is clicked.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        AppStart.settle();
        // Each pass clicks the link again and picks up the new dialog through getLatestDialog.
        for (String email : new String[]{"luis@example.com", "nobody@example.com"}) {
            a.findViewById(R.id.textOlvidada).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            ((EditText) d.findViewById(R.id.editEmail)).setText(email);
            d.findViewById(R.id.btnOK).performClick();
            AppStart.settle();
            // The expected message follows the address prefix: the first address expects
            // success_retrieving, the second error_retrieving.
            assertEquals(a.getString(email.startsWith("luis") ? R.string.success_retrieving : R.string.error_retrieving),
                    ShadowToast.getTextOfLatestToast());
        }
    }
}
