/*
 * Confirms logout from the main activity's dialog: it dismisses the dialog, blanks the stored
 * login, registration and device entries, closes any active Facebook session, asks the activity to
 * refresh its registration, user and login state, and deletes stored chat messages.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.facebook.Session;

import net.bridario.core.v2.ui.MainActivity;

public final class LogoutConfirmListener2 implements DialogInterface.OnClickListener {
    final MainActivity activity;

    public LogoutConfirmListener2(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        SharedPreferences.Editor edit = MainActivity.getPreferences(this.activity).edit();
        edit.putBoolean("is_user_logged", false);
        edit.putBoolean("is_user_registered", false);
        edit.putString("password", "");
        edit.putString("X-API-KEY", "");
        edit.putString("id_device", "");
        edit.putString("usuarioRegistro", "");
        edit.putString("apellidoRegistro", "");
        edit.putString("emailRegistro", "");
        edit.putString("idRegistro", "");
        edit.putString("udid", "");
        edit.putBoolean("user_logged_fb", false);
        ApplyPrefsHelper.apply(edit);
        // Errors from the session are ignored so the refresh calls and the chat deletion still
        // run.
        try {
            Session activeSession = Session.getActiveSession();
            if (activeSession != null) {
                activeSession.closeAndClearTokenInformation();
            }
        } catch (Exception e) {
        }
        // The refreshes run only after the logged-out values have been handed to the editor.
        MainActivity.callRegistrationCheck(this.activity);
        MainActivity.callUserRefresh(this.activity);
        MainActivity.callLoginRefresh(this.activity);
        this.activity.getContentResolver().delete(ChatMessagesContract.CONTENT_URI, null, null);
    }
}
