package unnamed;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import net.bridario.core.v1.m1.ui.DetailNotificationActivity;
import net.bridario.packpr2752id4066.R;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Posts a status to Twitter with twitter4j, using the app's consumer key and secret and the OAuth
 * token pair saved in preferences. onPreExecute shows a non-cancelable progress dialog.
 * publishStatus records the outcome in the result field on the background thread. onPostExecute
 * reads that field, shows a matching toast, reports a successful share through ShareReporter, and
 * always dismisses the dialog.
 */
public final class TwitterPublishTask extends AsyncTask<String, Void, Object> {
    final DetailNotificationActivity activity;
    /**
     * Outcome code: 0 means not posted or failed, 1 means posted, and 2 means the service rejected
     * the status as a duplicate.
     */
    int result = 0;

    public TwitterPublishTask(DetailNotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(String[] msg) {
        // Always returns null. onPostExecute ignores its argument and uses the result field
        // instead.
        return publishStatus(msg);
    }

    @Override
    protected final void onPostExecute(Object msg) {
        if (this.result == 1) {
            this.activity.showToast(R.string.facebook_confirm_publish);
            // Only a successful post is reported, tagged "TW" with the notification id as the push
            // id.
            ShareReporter http = new ShareReporter();
            http.context = DetailNotificationActivity.getContext(this.activity);
            http.shareType = "TW";
            http.pushId = DetailNotificationActivity.getNotification(this.activity).get_id();
            http.execute(new String[0]);
        } else if (this.result == 2) {
            this.activity.showToast(R.string.mensaje_duplicado_en_tu_timeline);
        } else {
            this.activity.showToast(R.string.error_interno);
        }
        // Runs after every branch, so the dialog from onPreExecute is closed whether the post
        // succeeded or not.
        DetailNotificationActivity.dismissProgressDialog(this.activity);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        DetailNotificationActivity.setProgressDialog(this.activity, new ProgressDialog(this.activity));
        DetailNotificationActivity.getProgressDialog(this.activity).setMessage("Loading...");
        DetailNotificationActivity.getProgressDialog(this.activity).setCancelable(false);
        DetailNotificationActivity.getProgressDialog(this.activity).show();
    }

    private Void publishStatus(String... args) {
        // Only the first argument is used, so execute must be given at least one string.
        String msg = args[0];
        ConfigurationBuilder builder = new ConfigurationBuilder();
        builder.setOAuthConsumerKey(DetailNotificationActivity.getTwitterConsumerKey(this.activity));
        builder.setOAuthConsumerSecret(DetailNotificationActivity.getTwitterConsumerSecret(this.activity));
        // A missing token or secret falls back to an empty string, so the call still goes out.
        AccessToken accessToken = new AccessToken(DetailNotificationActivity.getPreferences(this.activity).getString("oauth_token", ""), DetailNotificationActivity.getPreferences(this.activity).getString("oauth_token_secret", ""));
        Twitter twitter = new TwitterFactory(builder.build()).getInstance(accessToken);
        try {
            // Messages of 139 characters or more are never sent. The result stays 0 and the user
            // sees the internal-error toast.
            if (msg.length() < 139) {
                // The returned text is read but not kept. Reaching the next line is what marks
                // success.
                twitter.updateStatus(new StatusUpdate(msg)).getText();
                this.result = 1;
            }
        } catch (TwitterException e) {
            // 187: status is a duplicate
            if (e.getErrorCode() == 187) {
                // Any other TwitterException code leaves the result at 0.
                this.result = 2;
            }
        }
        return null;
    }
}
