/*
 * Logs in through the shared helper, stores one chat row, then opens the phone or tablet main
 * screen and starts logout from its account entry. Both tests check the dialog message and accept
 * it. Afterwards the login flags must be false, the identity strings empty and the chat table
 * without rows. The tablet test also switches resources to a large landscape configuration and
 * checks that the strip label changes from logout back to login.
 */
package net.bridario.core.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

import net.bridario.core.AppStart;
import net.bridario.core.AppTestRunner;
import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.core.v2.ui.MainActivity;
import net.bridario.packpr2752id4066.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.ChatMessage;
import unnamed.ChatMessagesContract;

@RunWith(AppTestRunner.class)
public class LogoutTest {

    /** Logged in through the app's login, with one stored chat row. */
    private SharedPreferences loggedIn(Context c) throws Exception {
        Accounts.login("luis@example.com", "luis123");
        SharedPreferences prefs = Accounts.prefs();
        assertTrue(prefs.getBoolean("is_user_logged", false));
        // One chat row is stored so that the empty-table check after logout proves rows were
        // removed, not that none were ever written.
        ChatMessage m = new ChatMessage();
        m.context = c;
        m.messageId = "7"; m.fromDevice = "2"; m.toDevice = "1"; m.type = "text"; m.msg = "hola"; m.timestamp = "1700000000"; m.isRead = "1";
        // insert() must return a positive value; a zero or negative result fails here, before any
        // logout runs.
        assertTrue(m.insert() > 0);
        return prefs;
    }

    /**
     * Opens the given main activity with force_sync set, the same extra the login screen adds when
     * it starts the main screen.
     */
    private static <T extends Activity> T main(Class<T> type) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("com.bridario.puublix2.extra.force_sync", true);
        T a = Robolectric.buildActivity(type, intent).setup().get();
        AppStart.settle();
        return a;
    }

    private static void assertLoggedOut(Context c, SharedPreferences prefs) {
        // Accepts the latest alert dialog, which must be the logout confirmation the caller has
        // just checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs anything queued on the main thread before the stores are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Booleans default to true and strings to "-", so a key that was removed instead of being
        // reset to false or empty fails the check.
        for (String k : new String[]{"is_user_logged", "is_user_registered", "user_logged_fb"}) assertFalse(k, prefs.getBoolean(k, true));
        for (String k : new String[]{"password", "id_device", "usuarioRegistro", "emailRegistro", "idRegistro", "udid"})
            assertEquals(k, "", prefs.getString(k, "-"));
        // try-with-resources closes the cursor even when the count assertion fails.
        try (Cursor rows = c.getContentResolver().query(ChatMessagesContract.CONTENT_URI, null, null, null, null)) {
            assertEquals(0, rows.getCount());
        }
    }

    @Test
    public void phoneRegisterRowOfferedToALoggedInUserLogsOut() throws Exception {
        Context c = Accounts.context();
        // language_selected is written before the main screen opens, so the screen starts with it
        // already set.
        Accounts.prefs().edit().putBoolean("language_selected", true).commit();
        SharedPreferences prefs = loggedIn(c);
        MainActivity a = main(MainActivity.class);
        // getVariantTwoViews exposes the register row; for a logged-in user its button must bring
        // up the logout message.
        MainActivity.getVariantTwoViews(a).registerItem.button.performClick();
        assertEquals(a.getString(R.string.menu_logout_message), shownMessage());
        assertLoggedOut(c, prefs);
    }

    @Test
    public void tabletLoginStripOfALoggedInUserLogsOut() throws Exception {
        // From here on, Robolectric picks resources for an extra-large landscape screen.
        RuntimeEnvironment.setQualifiers("xlarge-land-mdpi");
        Context c = Accounts.context();
        Accounts.prefs().edit().putBoolean("language_selected", true).commit();
        SharedPreferences prefs = loggedIn(c);
        MainActivityTablet a = main(MainActivityTablet.class);
        TextView strip = a.findViewById(R.id.textLogin);
        // A logged-in user sees the logout label on the strip; after logout the strip must read
        // info_inicio_sesion instead.
        assertEquals(a.getString(R.string.MENU_LOGOUT), strip.getText().toString());
        strip.performClick();
        assertEquals(a.getString(R.string.menu_logout_message), shownMessage());
        assertLoggedOut(c, prefs);
        assertEquals(a.getString(R.string.info_inicio_sesion), strip.getText().toString());
    }

    /**
     * Reads the message of the latest alert dialog through its shadow.
     */
    private static String shownMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
