/*
 * Posts one status to Twitter with twitter4j, using the fragment's consumer key and secret and the
 * OAuth token pair stored in its preferences. onPreExecute shows a non-cancelable progress dialog,
 * doInBackground posts the message and records the outcome in status, and onPostExecute shows the
 * matching toast. On success it also reports the share as TW through ShareNotificationTask and
 * ShareReporter, and it dismisses the dialog in every case.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import net.bridario.core.v2.tablet.fragments.DetailFidelizacionNotificationTabletFragment;
import net.bridario.packpr2752id4066.R;

import twitter4j.Status;
import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

public final class TwitterShareTask3 extends AsyncTask {
	
	final DetailFidelizacionNotificationTabletFragment fragment;
	
	public TwitterShareTask3(DetailFidelizacionNotificationTabletFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Written on the background thread and read in onPostExecute; it stays 0 when the message is
	 * too long or when any other Twitter error occurs, which leads to the generic error toast.
	 */
	int status = 0;// 1 --> OK ; 2 --> Duplicado

	@Override
	protected final Object doInBackground(Object[] parameters) {
		// Copies the raw Object[] into a String[], so a non-String parameter throws
		// ArrayStoreException; the first string is the message.
		return  this.publishToTwitter(java.util.Arrays.copyOf(parameters, parameters.length, String[].class));
	}

	@Override
	protected final void onPostExecute(Object parameter) {
		if (status == 1) {
			fragment.showToast(R.string.facebook_confirm_publish);
			// Notificar share a la plataforma
			final ShareNotificationTask shareNotificationTask = new ShareNotificationTask();
			shareNotificationTask.versionCode = String.valueOf(DetailFidelizacionNotificationTabletFragment.getNotification(fragment).getVersionCode());
			shareNotificationTask.network = "TW";
			shareNotificationTask.context = DetailFidelizacionNotificationTabletFragment.getContext(fragment);
			shareNotificationTask.execute(new String[0]);

			final ShareReporter shareReporter = new ShareReporter();
			shareReporter.context = DetailFidelizacionNotificationTabletFragment.getContext(fragment);
			shareReporter.shareType = "TW";
			shareReporter.pushId = DetailFidelizacionNotificationTabletFragment.getNotification(fragment).get_id();
			shareReporter.execute(new String[0]);
		} else if (status == 2) {
			fragment.showToast(R.string.mensaje_duplicado_en_tu_timeline);
		} else {
			fragment.showToast(R.string.error_interno);
		}
		// Reached in every branch, so the dialog opened in onPreExecute is closed once a result
		// arrives.
		DetailFidelizacionNotificationTabletFragment.dismissProgressDialog(fragment);
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		DetailFidelizacionNotificationTabletFragment.setProgressDialog(fragment, new ProgressDialog(DetailFidelizacionNotificationTabletFragment.getContext(fragment)));
		DetailFidelizacionNotificationTabletFragment.getProgressDialog(fragment).setMessage("Loading...");
		// Not cancelable, so it stays up until onPostExecute.
		DetailFidelizacionNotificationTabletFragment.getProgressDialog(fragment).setCancelable(false);
		DetailFidelizacionNotificationTabletFragment.getProgressDialog(fragment).show();
	}

	// Post status to Twitter
	private Void publishToTwitter(String... strings) {
		String updateStatus = strings[0];
		final ConfigurationBuilder configurationBuilder = new ConfigurationBuilder();
		configurationBuilder.setOAuthConsumerKey(DetailFidelizacionNotificationTabletFragment.getConsumerKey(fragment));
		configurationBuilder.setOAuthConsumerSecret(DetailFidelizacionNotificationTabletFragment.getConsumerSecret(fragment));

		// Missing tokens default to empty strings, and the post is still attempted with them.
		String access_token = DetailFidelizacionNotificationTabletFragment.getPreferences(fragment).getString("oauth_token", "");
		String access_token_secret = DetailFidelizacionNotificationTabletFragment.getPreferences(fragment).getString("oauth_token_secret", "");

		String keyMessage = "Consumer Key in Post Process : " + access_token;
		String secretMessage = "Consumer Secreat Key in post Process : " + access_token_secret;

		AccessToken accessToken = new AccessToken(access_token, access_token_secret);

		Twitter twitter = new TwitterFactory(configurationBuilder.build()).getInstance(accessToken);
		String msg = updateStatus;
		try {
			// Only messages under 139 characters are sent; for example, a 140-character message
			// makes no call, status stays 0 and the error toast is shown.
			if (msg.length() < 139) {
				// Update status
				twitter4j.Status response = twitter.updateStatus(new StatusUpdate(msg));
				response.getText();
				status = 1;
			}
		} catch (TwitterException e) {// El error puede ser porque el mensaje esta duplicado.
			// Only TwitterException is caught here; any other error code leaves status at 0.
			int errorCode = e.getErrorCode();
			if (errorCode == 187) // Status is a duplicate.
			{
				status = 2;
			}
		}
		return null;
	}
}
