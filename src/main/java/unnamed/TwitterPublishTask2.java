/*
 * Posts a status to Twitter for the detail activity in the background and reports the outcome on
 * the UI thread. onPreExecute shows a non-cancelable progress dialog stored on the activity.
 * publishStatus builds a client from the activity's consumer key and secret plus the OAuth token
 * saved in preferences. onPostExecute reads the result code to pick a message, starts share
 * reporting on success and finally calls onTwitterPublished.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import net.bridario.core.v1.m4.ui.DetailFidelizacionNotificationActivity;
import net.bridario.packpr2752id4066.R;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

public final class TwitterPublishTask2 extends AsyncTask<String, Void, Void>
{
	/**
	 * Outcome code: 0 means an error or nothing sent, 1 posted, 2 rejected as a duplicate. It is
	 * written in the background and read in onPostExecute.
	 */
	int                                   result;
	final DetailFidelizacionNotificationActivity  activity;
	
	public TwitterPublishTask2(final DetailFidelizacionNotificationActivity detailActivity)
	{
		super();
		result = 0;
		activity = detailActivity;
	}
	
	protected final Void doInBackground(final String... params)
	{
		return publishStatus(params);
	}
	
	protected final void onPostExecute(final Void unused)
	{
		// On success the share is reported twice, through ShareNotificationTask with the
		// notification's version code and through ShareReporter with its id, both tagged TW.
		if(result == 1)
		{
			activity.showMessage(R.string.facebook_confirm_publish);
			final ShareNotificationTask shareNotificationTask = new ShareNotificationTask();
			shareNotificationTask.versionCode = String.valueOf(DetailFidelizacionNotificationActivity.getNotification(activity).getVersionCode());
			shareNotificationTask.network = "TW";
			shareNotificationTask.context = DetailFidelizacionNotificationActivity.getContext(activity);
			shareNotificationTask.execute(new String[0]);
			final ShareReporter shareReporter = new ShareReporter();
			shareReporter.context = DetailFidelizacionNotificationActivity.getContext(activity);
			shareReporter.shareType = "TW";
			shareReporter.pushId = DetailFidelizacionNotificationActivity.getNotification(activity).get_id();
			shareReporter.execute(new String[0]);
		}
		else if(result == 2)
			activity.showMessage(R.string.mensaje_duplicado_en_tu_timeline);
		else
			activity.showMessage(R.string.error_interno);
		// Runs for every outcome, after the message.
		DetailFidelizacionNotificationActivity.onTwitterPublished(activity);
	}
	
	protected final void onPreExecute()
	{
		super.onPreExecute();
		DetailFidelizacionNotificationActivity.setProgressDialog(activity, new ProgressDialog(activity));
		DetailFidelizacionNotificationActivity.getProgressDialog(activity).setMessage("Loading...");
		DetailFidelizacionNotificationActivity.getProgressDialog(activity).setCancelable(false);
		DetailFidelizacionNotificationActivity.getProgressDialog(activity).show();
	}
	
	private Void publishStatus(final String... array)
	{
		final String s = array[0];
		final ConfigurationBuilder configurationBuilder = new ConfigurationBuilder();
		final String s2 = DetailFidelizacionNotificationActivity.getConsumerKey(activity);
		configurationBuilder.setOAuthConsumerKey(s2);
		final String oAuthConsumerSecret = DetailFidelizacionNotificationActivity.getConsumerSecret(activity);
		configurationBuilder.setOAuthConsumerSecret(oAuthConsumerSecret);
		// Missing tokens default to empty strings, so an access token is still built.
		final String string = DetailFidelizacionNotificationActivity.getPreferences(activity).getString("oauth_token", "");
		final String string2 = DetailFidelizacionNotificationActivity.getPreferences(activity).getString("oauth_token_secret", "");
		final String keyText = "Consumer Key in Post Process : " + string;
		final String secretText = "Consumer Secreat Key in post Process : " + string2;
		final AccessToken accessToken = new AccessToken(string, string2);
		final Twitter instance = new TwitterFactory(configurationBuilder.build()).getInstance(accessToken);
		
		try {
			// Texts of 139 characters or more are not sent and leave result at 0, which shows the
			// internal error message.
			if(s.length() < 139) {
				instance.updateStatus(new StatusUpdate(s)).getText();
				result = 1;
			}
		} catch (TwitterException ex) {
			// Any other Twitter error leaves result at 0.
			if (ex.getErrorCode() == 187) { // Duplicated status
				result = 2;
			}
		}
		return null;
	}
}
