/*
 * Runs when logout is confirmed. It clears the stored session and profile values in preferences
 * and closes any active Facebook SDK session, clearing its token. It then has the activity refresh
 * its registration fields, user state and login UI and return from the profile screen. Finally it
 * deletes the chat messages under the chat content URI.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.facebook.Session;

import net.bridario.core.v2.tablet.MainActivityTablet;

public final class LogoutConfirmListener
	implements DialogInterface.OnClickListener
{
    final MainActivityTablet activity;

    public LogoutConfirmListener(MainActivityTablet activityTablet)
    {
        this.activity = activityTablet;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        paramDialogInterface.cancel();
        // Keys are overwritten with empty strings or false rather than removed, so a later read
        // with a default gets the empty value, not the default.
        SharedPreferences.Editor localEditor = MainActivityTablet.getAppPreferences(this.activity).edit();
        localEditor.putBoolean("is_user_logged", false);
        localEditor.putBoolean("is_user_registered", false);
        localEditor.putString("password", "");
        localEditor.putString("X-API-KEY", "");
        localEditor.putString("id_device", "");
        localEditor.putString("usuarioRegistro", "");
        localEditor.putString("apellidoRegistro", "");
        localEditor.putString("emailRegistro", "");
        localEditor.putString("idRegistro", "");
        localEditor.putString("udid", "");
        localEditor.putBoolean("user_logged_fb", false);
        ApplyPrefsHelper.apply(localEditor);
        // An exception from closing the session is swallowed, so the UI refresh and the chat
        // deletion below still run.
        try
        {
            Session localSession = Session.getActiveSession();
            if (localSession != null)
                localSession.closeAndClearTokenInformation();
        }
        catch (Exception localException)
        {
        }
        // Preferences are written before these refresh calls run. The chat rows are deleted last,
        // with no selection given.
        MainActivityTablet.checkRegistrationFields(this.activity);
        MainActivityTablet.refreshUserStateOf(this.activity);
        this.activity.updateLoginUi();
        this.activity.backFromProfile();
        this.activity.getContentResolver().delete(ChatMessagesContract.CONTENT_URI, null, null);
    }
}
