/*
 * Confirms logout. It clears the stored account and session values, closes any active Facebook
 * session, then has the activity recheck its registration fields, reload saved state and refresh
 * the login button.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.facebook.Session;

import net.bridario.core.v2.tablet.ShopTabletActivity;

public final class LogoutDialogListener implements DialogInterface.OnClickListener {

	final ShopTabletActivity activity;

	public LogoutDialogListener(ShopTabletActivity pActivity) {
		activity = pActivity;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		arg0.cancel();

		// These keys match those written at registration and API-key setup, so afterwards the app
		// holds no key, device id or user data. Strings are blanked rather than removed.
		SharedPreferences.Editor editor = ShopTabletActivity.getPreferences(activity).edit();
        editor.putBoolean("is_user_logged", false);
        editor.putBoolean("is_user_registered", false);
        editor.putString("password", "");
        editor.putString("X-API-KEY", "");
        editor.putString("id_device", "");
        editor.putString("usuarioRegistro", "");
        editor.putString("apellidoRegistro", "");
        editor.putString("emailRegistro", "");
        editor.putString("xid", "");
        editor.putString("idRegistro", "");
        editor.putString("udid", "");
        editor.putBoolean("user_logged_fb", false);
        ApplyPrefsHelper.apply(editor);

		// Failures while closing the Facebook session are dropped, so the activity refresh below
		// still runs.
		try {
			final Session session = Session.getActiveSession();
			if (session != null) {
				session.closeAndClearTokenInformation();
			}
		} catch (Exception e) {
		}

		ShopTabletActivity.checkRegistrationFields(activity);
		ShopTabletActivity.reloadSavedState(activity);
		activity.updateLoginButton();
	}
}
