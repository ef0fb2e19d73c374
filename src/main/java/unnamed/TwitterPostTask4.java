/*
 * Posts a text status to the user's Twitter timeline with twitter4j while a non-cancelable
 * progress dialog is shown on the detail screen. The background step records its outcome in
 * resultCode. onPostExecute reads it to show a confirmation, a duplicate-message notice or a
 * generic error, and after a successful post it starts a ShareReporter for the current
 * notification. The dialog is created in onPreExecute and dismissed in onPostExecute on every
 * outcome.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import net.bridario.core.v1.m4.ui.DetailNotificationActivity;
import net.bridario.packpr2752id4066.R;

import twitter4j.Status;
import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

/**Tarea asíncrona para enviar un mensaje al Timeline de twitter*/
public final class TwitterPostTask4 extends
		AsyncTask<String, Void, Void> {

	final DetailNotificationActivity activity;
	/**
	 * 0 means not posted or failed, 1 means posted and 2 means rejected as a duplicate. The value
	 * is written on the worker thread and read in onPostExecute, which AsyncTask runs after
	 * doInBackground has finished.
	 */
	int resultCode=0;

	public TwitterPostTask4(
			final DetailNotificationActivity pushDetailActivity) {
		this.activity = pushDetailActivity;
	}

	@Override
	protected final Void doInBackground(final String... params) {
		// params[0] is the status text, so at least one argument is required.
		return postStatus(params);
	}

	@Override
	protected final void onPostExecute(final Void result) {
		if(resultCode==1){
			activity.showMessage(R.string.facebook_confirm_publish);
			// Only a successful post is reported, with the share type "TW" and the current
			// notification id.
			final ShareReporter shareReporter = new ShareReporter();
			shareReporter.context = DetailNotificationActivity.getContext(activity);
			shareReporter.shareType = "TW";
			shareReporter.pushId = DetailNotificationActivity.getNotification(activity)
					.get_id();
			shareReporter.execute();
		}else if(resultCode==2){
			// Mostrar Toast informativo de que el mensaje existe en el TL
			activity.showMessage(R.string.mensaje_duplicado_en_tu_timeline);			
		}else{
			// Mostrar Toast con mensaje comun de error
			activity.showMessage(R.string.error_interno);			
		}
		
		// Destruir el dialogo
		DetailNotificationActivity.dismissProgressDialog(activity);
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		DetailNotificationActivity.setProgressDialog(activity, new ProgressDialog(activity));
		DetailNotificationActivity.getProgressDialog(activity).setMessage("Loading...");
		DetailNotificationActivity.getProgressDialog(activity).setCancelable(false);
		DetailNotificationActivity.getProgressDialog(activity).show();
	}

	/** Realizar el envio del mensaje a twitter */
	private Void postStatus(String... args) {
		final String postText=args[0];
		
		final ConfigurationBuilder builder = new ConfigurationBuilder();
		builder.setOAuthConsumerKey(DetailNotificationActivity.getTwitterConsumerKey(activity));
		builder.setOAuthConsumerSecret(DetailNotificationActivity.getTwitterConsumerSecret(activity));
		// Both tokens come from shared preferences under oauth_token and oauth_token_secret. An
		// empty string is used for any that is absent.
		final String accessToken = DetailNotificationActivity.getPreferences(activity).getString(
				"oauth_token", "");
		final String accessSecreat = DetailNotificationActivity.getPreferences(activity).getString(
				"oauth_token_secret", "");

		final String keyMessage = "Consumer Key in Post Process : "
				+ accessToken;
		final String secretMessage = "Consumer Secreat Key in post Process : "
				+ accessSecreat;

		final AccessToken accesstoken = new AccessToken(accessToken,
				accessSecreat);
		final Configuration configuration = builder.build();
		final Twitter twitter = new TwitterFactory(configuration)
				.getInstance(accesstoken);
		try {
			// Only texts of at most 138 characters are sent. Longer text makes no request, so
			// resultCode stays 0 and the generic error is shown.
			if(postText.length()<139){
				final twitter4j.Status status = twitter
						.updateStatus(new StatusUpdate(postText));
				status.getText();
				resultCode = 1;
			}
		} catch (TwitterException e) {
			// 187: mensaje duplicado
			if (e.getErrorCode() == 187) {
				resultCode = 2;
			}
		}
		return null;
	}
}
