/*
 * Registers the device for push messages with Google Cloud Messaging on a background thread. Back
 * on the UI thread, it stores the returned ID in the default shared preferences and starts
 * RegisterEndpointTask with that token and the context.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public final class GcmRegisterTask extends AsyncTask {

	final Context context;
	
	public GcmRegisterTask(Context context) {
	   this.context = context;
	}

	/**
	 * Task que registra en el GCM el ID del dispositivo para las notificaciones en push
	 */
	
	@Override
	protected final Object doInBackground(final Object[] params) {
		return registerWithGcm();
	}

	@Override
	protected final void onPostExecute(final Object result) {
		String registration = (String) result;
		final String registrationId = registration;
		// An empty ID means registration failed, so nothing is stored or sent on.
		if (!registrationId.isEmpty()) {
			final String message = "Device registered, registration ID = " + registrationId;
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			final SharedPreferences.Editor editor = prefs.edit();
			editor.putString("pref_registration_id", registrationId);
			ApplyPrefsHelper.apply(editor);
			RegisterEndpointTask endPointTask = new RegisterEndpointTask();
		    endPointTask.token = registrationId;
		    endPointTask.context = context;
		    endPointTask.execute(new String[0]);
		}
	}

	private String registerWithGcm() {
	    String token = "";
	    try {
	        // register blocks on the network, which is why it runs from doInBackground and not on
	        // the UI thread.
	        token = GoogleCloudMessaging.getInstance(context).register("YOUR_GCM_SENDER_ID");
	    } catch (IOException e) {
	        // registration failed; an empty ID is returned
	    }
	    return token;
	}

}
