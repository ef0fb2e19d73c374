/*
 * When the device is online, saves the chosen language's settings, deletes the locally stored
 * notifications, alerts, products and cart rows, and starts a sync for the app id. Two values from
 * the old preferences are copied onto the activity before the preferences are cleared, so they
 * outlive the reset. The commit must finish before the id is read back and the sync address is
 * built from it. When the device is offline, it only shows a network error toast.
 */
package unnamed;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.packpr2752id4066.R;

/**
 * Stores the chosen language, clears the local content and syncs again.
 */
public final class AcceptTermsClickListener implements View.OnClickListener {


	final MainActivityTablet activity;
	final Language setup;
	final Dialog dialog;


	public AcceptTermsClickListener(final MainActivityTablet activity,
			final Language setup, final Dialog dialog) {
		super();
		this.activity = activity;
		this.setup    = setup;
		this.dialog   = dialog;
	}


	@Override
	public final void onClick(final View v) {
		if (AppUtils.isNetworkAvailable(activity.context)) {
			try {

				// Read before the clear below, because once the editor commits these preference
				// values are gone.
				MainActivityTablet.setLastTitle(activity, MainActivityTablet.getAppPreferences(activity).
						getString("ticket_cheking", ""));
				MainActivityTablet.setLastSelectedSection(activity, MainActivityTablet.getAppPreferences(activity).
						getString("ticket_logo", ""));

				final SharedPreferences.Editor editor =
						MainActivityTablet.getAppPreferences(activity).edit();
				editor.putString("id", setup.id);

				dialog.dismiss();
				// On commit the editor applies clear() before every put, whatever the call order,
				// so the id put above is kept along with the values below.
				editor.clear();
				editor.putBoolean("language_selected", true);
				editor.putString("bg_splash", MainActivityTablet.
						getSplashBackground(activity));
				editor.putString("url_icon_flag", "http://www.backend.example/" + 
						setup.flagPath);
				editor.putString("content_lang", setup.contentLang);
				editor.commit();

				activity.context.getContentResolver().delete(
						NotificationContract.CONTENT_URI, null, null);
				activity.context.getContentResolver().delete(
						AlertsContract.CONTENT_URI, null, null);
				activity.context.getContentResolver().delete(
						ProductsContract.CONTENT_URI, null, null);
				activity.context.getContentResolver().delete(
						ProductsCarritoContract.CONTENT_URI, null, null);

				// Reads back the id committed above, which is setup.id.
				final String appId = MainActivityTablet.getAppPreferences(activity).getString("id", "");

				// Sincronizar los contenidos de la aplicación.
				final SyncTask syncTask = new SyncTask(activity);
				syncTask.execute("http://www.backend.example/api/appchanges/adv/"
						+ appId + "/vjson/0/format/json");

			} catch (final Exception e) {
				// Any failure in the steps above shows the same network error toast, and steps
				// already done, such as the dismissed dialog or the deleted rows, stay done.
				Toast.makeText(activity.context,
						R.string.error_network_not_available,
						Toast.LENGTH_SHORT).show();
			}        		
		} else {
			Toast.makeText(activity.context,
					R.string.error_network_not_available,
					Toast.LENGTH_SHORT).show();
		}
	}

}
