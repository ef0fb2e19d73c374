/*
 * Checks the profile screen for a user created by Accounts.registeredUser with the password old1.
 * It covers the shown name, email and labelled extra fields, the rules for changing the password,
 * and the opt-out. The password test runs four attempts on one open activity in a fixed order, so
 * each case starts with the password the earlier ones left; it ends by logging in with the new
 * password. The opt-out test confirms the dialog, then checks that the identity strings are empty,
 * both login flags are false and the old password is rejected.
 */
package net.bridario.core.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.bridario.core.AppStart;
import net.bridario.core.AppTestRunner;
import net.bridario.core.v2.ui.PerfilActivity;
import net.bridario.packpr2752id4066.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
public class PerfilActivityTest {
    private SharedPreferences prefs;
    private String email;

    @Before
    public void setUp() throws Exception {
        Accounts.context();
        prefs = Accounts.prefs();
        // The returned address is the one the profile must display and the one used to log in
        // again later.
        email = Accounts.registeredUser("old1");
    }

    /**
     * Builds and resumes the profile activity with an empty intent, then lets AppStart settle
     * before the views are read.
     */
    private PerfilActivity open() throws Exception {
        PerfilActivity a = Robolectric.buildActivity(PerfilActivity.class, new Intent()).setup().get();
        AppStart.settle();
        return a;
    }

    /**
     * Throws ClassCastException for any view that is not a TextView.
     */
    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    @Test
    public void profileShowsTheUserWithLabelledExtraFields() throws Exception {
        PerfilActivity a = open();
        assertEquals("Eva Ruiz", text(a.findViewById(R.id.textName)));
        assertEquals(email, text(a.findViewById(R.id.textEmail)));
        LinearLayout extra = a.findViewById(R.id.layoutInfoAdicional);
        List<String> shown = new ArrayList<>();
        // Every direct child of the extra-info layout is read as text, so each one must be a
        // TextView.
        for (int i = 0; i < extra.getChildCount(); i++) shown.add(text(extra.getChildAt(i)));
        // Labels and values are checked only as members of the list, not for their order or
        // pairing.
        assertTrue(shown.toString(), shown.contains("Teléfono") && shown.contains("600123"));
        assertTrue(shown.toString(), shown.contains("Sexo") && shown.contains("Hombre"));
    }

    /**
     * Fills the three password fields and presses confirm; the new and confirm fields are reached
     * through static accessors on the activity.
     */
    private void changePassword(PerfilActivity a, String actual, String next, String confirm) throws Exception {
        ((EditText) a.findViewById(R.id.editActualPassword)).setText(actual);
        PerfilActivity.getNewPasswordInput(a).setText(next);
        PerfilActivity.getConfirmPasswordInput(a).setText(confirm);
        a.findViewById(R.id.btnConfirmar).performClick();
        AppStart.settle();
    }

    @Test
    public void changePasswordNeedsTheCurrentOneAndMatchingNewOnes() throws Exception {
        PerfilActivity a = open();
        // An empty current password gives please_fill_password, and so does the mismatched
        // confirmation that follows.
        changePassword(a, "", "new2", "new2");
        assertEquals(a.getString(R.string.please_fill_password), ShadowToast.getTextOfLatestToast());
        changePassword(a, "old1", "new2", "other");
        assertEquals(a.getString(R.string.please_fill_password), ShadowToast.getTextOfLatestToast());
        // A wrong current password gets a different message and must leave the stored password at
        // old1.
        changePassword(a, "wrong", "new2", "new2");
        assertEquals("Faltan datos necesarios para poder actualizar", ShadowToast.getTextOfLatestToast());
        assertEquals("old1", prefs.getString("password", ""));
        changePassword(a, "old1", "new2", "new2");
        assertEquals(a.getString(R.string.update_ok), ShadowToast.getTextOfLatestToast());
        assertEquals("new2", prefs.getString("password", ""));
        // Logging in with the new password must succeed after the change.
        Accounts.login(email, "new2");
        assertTrue(prefs.getBoolean("is_user_logged", false));
    }

    @Test
    public void optOutDeletesTheAccountAndClearsTheUser() throws Exception {
        PerfilActivity a = open();
        a.findViewById(R.id.btnOptOut).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button confirms the opt-out.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.settle();
        assertEquals(a.getString(R.string.gracias_optout), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // Read with default "-", so each key must be stored as an empty string, not removed.
        for (String k : new String[]{"password", "X-API-KEY", "id_device", "usuarioRegistro", "emailRegistro", "xid", "udid"})
            assertEquals(k, "", prefs.getString(k, "-"));
        // Both booleans default to true, so each must be stored as false for this check to pass.
        assertFalse(prefs.getBoolean("is_user_logged", true) || prefs.getBoolean("is_user_registered", true));
        // After opt-out, the old credentials must be refused.
        Accounts.login(email, "old1");
        assertEquals("Wrong email or password", ShadowToast.getTextOfLatestToast());
    }
}
