/*
 * Posts a notification's text to Twitter from the detail screen. onPreExecute shows a
 * non-cancellable progress dialog. postToTwitter runs in the background with the app's consumer
 * keys and the user's stored OAuth token. onPostExecute picks a toast from resultCode, reports a
 * successful share and dismisses the dialog in every case.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import net.bridario.core.v2.tablet.fragments.DetailNotificationActivityTabletFragment;
import net.bridario.packpr2752id4066.R;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

public final class ShareTwitterTask extends AsyncTask {

	public ShareTwitterTask(DetailNotificationActivityTabletFragment detailNotificationActivityTabletFragment) {
		this.resultCode = 0;
		this.fragment = detailNotificationActivityTabletFragment;
	}

	@Override
	protected final Object doInBackground(final Object[] params) {
		// Only the first parameter, the status text, is used. The return value is always null, so
		// onPostExecute reads resultCode instead.
		return this.postToTwitter(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected final void onPostExecute(final Object result) {
		if (this.resultCode == 1) {
			this.fragment.showToast(R.string.facebook_confirm_publish);
			final ShareReporter shareReporter = new ShareReporter();
			shareReporter.context = DetailNotificationActivityTabletFragment.getAppContext(this.fragment);
			shareReporter.shareType = "TW";
			// A successful post is reported through ShareReporter with type "TW" and the shown
			// notification's id.
			shareReporter.pushId = DetailNotificationActivityTabletFragment.getNotification(this.fragment).get_id();
			shareReporter.execute(new String[0]);
		}else if(this.resultCode == 2){
			this.fragment.showToast(R.string.mensaje_duplicado_en_tu_timeline);
		} else {
			this.fragment.showToast(R.string.error_interno);
		}
		
		DetailNotificationActivityTabletFragment.dismissProgressDialog(this.fragment);
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		DetailNotificationActivityTabletFragment.setProgressDialog(this.fragment, new ProgressDialog(DetailNotificationActivityTabletFragment.getAppContext(this.fragment)));
		DetailNotificationActivityTabletFragment.getProgressDialog(this.fragment).setMessage("Loading...");
		DetailNotificationActivityTabletFragment.getProgressDialog(this.fragment).setCancelable(false);
		DetailNotificationActivityTabletFragment.getProgressDialog(this.fragment).show();
	}

	private Void postToTwitter(final String... array) {
		final String s = array[0];
		final ConfigurationBuilder configurationBuilder = new ConfigurationBuilder();
		configurationBuilder.setOAuthConsumerKey(DetailNotificationActivityTabletFragment.getConsumerKey(this.fragment));
		configurationBuilder.setOAuthConsumerSecret(DetailNotificationActivityTabletFragment.getConsumerSecret(this.fragment));
		// The token and secret default to empty strings when none are stored.
		final String string = DetailNotificationActivityTabletFragment.getPreferences(this.fragment).getString("oauth_token", "");
		final String string2 = DetailNotificationActivityTabletFragment.getPreferences(this.fragment).getString("oauth_token_secret", "");
		final StringBuilder sb = new StringBuilder("Consumer Key in Post Process : ");
		sb.append(string);
		final StringBuilder sb2 = new StringBuilder("Consumer Secreat Key in post Process : ");
		sb2.append(string2);
		final AccessToken oauth = new AccessToken(string, string2);
		final Twitter instance = new TwitterFactory(configurationBuilder.build()).getInstance(oauth);
		try {
			// Texts of 139 characters or more are not sent and leave resultCode 0, so a
			// 140-character message ends in the generic error toast.
			if(s.length()<139){
				instance.updateStatus(new StatusUpdate(s)).getText();
				this.resultCode = 1;
			}
			
		} catch (TwitterException ex) {
			// 187: duplicate status
			if(ex.getErrorCode() == 187){
				this.resultCode = 2;
			}
				
		}
		return null;
	}

	/**
	 * 0 when not posted or failed, 1 when posted, 2 for a duplicate status.
	 */
	int resultCode;
	final DetailNotificationActivityTabletFragment fragment;
}
