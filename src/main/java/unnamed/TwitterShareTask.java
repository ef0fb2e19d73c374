/*
 * Posts a text to Twitter in the background and reports the outcome. onPreExecute shows a
 * non-cancelable progress dialog, postToTwitter builds a twitter4j client from the activity's
 * consumer credentials and the access token saved in shared preferences and sets the result field,
 * and onPostExecute shows a toast for that result, starts the share tracking tasks on success and
 * always dismisses the dialog.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import net.bridario.core.v1.m1.ui.DetailFidelizacionNotificationActivity;
import net.bridario.packpr2752id4066.R;

import twitter4j.Status;
import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

public final class TwitterShareTask extends AsyncTask
{
	final DetailFidelizacionNotificationActivity activity;
	
	/**
	 * 0 means failure or nothing posted, 1 a posted status, 2 a duplicate rejected by Twitter;
	 * onPostExecute reads this field, not the null value doInBackground returns.
	 */
	int result = 0;

	public TwitterShareTask(DetailFidelizacionNotificationActivity activity)
	{
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object[] params)
	{
		// The params are copied into a String[] so they can be passed as varargs; a non-String
		// element makes the copy throw.
		return postToTwitter(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected final void onPostExecute(Object value)
	{
		if (result == 1)
		{
			activity.showToast(R.string.facebook_confirm_publish);
			
			ShareNotificationTask snt2 = new ShareNotificationTask();
			snt2.versionCode = String.valueOf(DetailFidelizacionNotificationActivity.getNotification(activity).getVersionCode());
			snt2.network = "TW";
			snt2.context = DetailFidelizacionNotificationActivity.getAppContext(activity);
			snt2.execute(new String[0]);
			
			ShareReporter reporter2 = new ShareReporter();
            reporter2.context = DetailFidelizacionNotificationActivity.getAppContext(activity);
            reporter2.shareType = "TW";
            reporter2.pushId = DetailFidelizacionNotificationActivity.getNotification(activity).get_id();
			reporter2.execute(new String[0]);
		}
		else if (result == 2)
		{
			activity.showToast(R.string.mensaje_duplicado_en_tu_timeline);
		}
		else
		{
			activity.showToast(R.string.error_interno);
		}

		DetailFidelizacionNotificationActivity.dismissProgress(activity);
	}

	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
		
		DetailFidelizacionNotificationActivity.setProgressDialog(activity, new ProgressDialog(activity));
		DetailFidelizacionNotificationActivity.getProgressDialog(activity).setMessage("Loading...");
		DetailFidelizacionNotificationActivity.getProgressDialog(activity).setCancelable(false);
		DetailFidelizacionNotificationActivity.getProgressDialog(activity).show();
	}
	
	private Void postToTwitter(String... texts)
	{

		// The first string is the status text, so at least one parameter must be passed.
		String name = texts[0];

		ConfigurationBuilder builder = new ConfigurationBuilder();
		builder.setOAuthConsumerKey(DetailFidelizacionNotificationActivity.getTwitterConsumerKey(activity));
		builder.setOAuthConsumerSecret(DetailFidelizacionNotificationActivity.getTwitterConsumerSecret(activity));

		// Access Token
		String access_token = DetailFidelizacionNotificationActivity.getSharedPrefs(activity).getString("oauth_token", "");
		// Access Token Secret
		String access_token_secret = DetailFidelizacionNotificationActivity.getSharedPrefs(activity).getString("oauth_token_secret", "");
		String consumer_key = "Consumer Key in Post Process : " + access_token;
		String Secreat = "Consumer Secreat Key in post Process : " + access_token_secret;
		AccessToken accessToken = new AccessToken(access_token, access_token_secret);
		Twitter twitter = new TwitterFactory(builder.build()).getInstance(accessToken);

		try
		{

			// Only texts of 138 characters or fewer are posted; longer ones skip the call, leave
			// result at 0 and end in the internal-error toast.
			if(name.length()<139)
			{
				StatusUpdate status = new StatusUpdate(name);
				twitter4j.Status response = twitter.updateStatus(status);
				String s = response.getText();
				result = 1;
			}

		}
		catch (TwitterException e)
		{
			// 187: estado duplicado
			if (e.getErrorCode() == 187)
			{
				result = 2;
			}
		}
		return null;
	}
}
