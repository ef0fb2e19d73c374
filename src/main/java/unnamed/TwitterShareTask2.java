/*
 * Posts a status to Twitter on a worker thread and reports the result in the activity.
 * onPreExecute shows a progress dialog that cannot be cancelled. doInBackground builds a twitter4j
 * client from the activity's consumer credentials and the stored oauth token pair, then posts the
 * first argument. onPostExecute shows a toast chosen by resultCode, starts the share reporting
 * tasks on success and dismisses the dialog.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import net.bridario.core.v1.m2.ui.DetailFidelizacionNotificationActivity;
import net.bridario.packpr2752id4066.R;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

public final class TwitterShareTask2 extends
        AsyncTask {

    public TwitterShareTask2(DetailFidelizacionNotificationActivity activity) {
        resultCode = 0;
        this.activity = activity;
    }

    private Void publishStatus(String... strings)
    {
        // Only the first argument is posted; calling execute with no arguments throws
        // ArrayIndexOutOfBoundsException here.
        String status = strings[0];
        ConfigurationBuilder builder = new ConfigurationBuilder();
        builder.setOAuthConsumerKey(DetailFidelizacionNotificationActivity.getConsumerKey(activity));
        builder.setOAuthConsumerSecret(DetailFidelizacionNotificationActivity.getConsumerSecret(activity));
        // Tokens come from the activity's Twitter preferences, and a missing one defaults to an
        // empty string.
        String token = DetailFidelizacionNotificationActivity.getTwitterPreferences(activity).getString("oauth_token", "");
        String tokenSecret = DetailFidelizacionNotificationActivity.getTwitterPreferences(activity).getString("oauth_token_secret", "");
        String tokenMessage = "Consumer Key in Post Process : " + token;
        String secretMessage = "Consumer Secreat Key in post Process : " + tokenSecret;
        AccessToken accessToken = new AccessToken(token, tokenSecret);
        Twitter twitter = new TwitterFactory(builder.build()).getInstance(accessToken);
        try {
            // A status of 139 characters or more is not sent and leaves resultCode at 0, so the
            // internal error toast appears. A 138-character status is posted.
            if (status.length() < 139) {
                twitter.updateStatus(new StatusUpdate(status)).getText();
                resultCode = 1;
            }
        } catch (TwitterException e) {
            // 187: status is a duplicate
            if (e.getErrorCode() == 187) {
                // Any other Twitter error leaves resultCode at 0.
                resultCode = 2;
            }
        }
        return null;
    }

    protected final Object doInBackground(Object...paramVarArgs) {
        // AsyncTask hands over an Object array; copyOf retypes it as String[] and throws
        // ArrayStoreException if an argument is not a String.
        return publishStatus(java.util.Arrays.copyOf(paramVarArgs, paramVarArgs.length, String[].class));
    }

    protected final void onPostExecute(Object paramObject) {
        if (resultCode == 1) {
            activity.showToast(R.string.facebook_confirm_publish);
            // On success, two background tasks record the share under the network code TW: one
            // keyed by the notification's version code, the other by its id.
            ShareNotificationTask shareTask = new ShareNotificationTask();
            shareTask.versionCode = String.valueOf(DetailFidelizacionNotificationActivity.getNotification(activity).getVersionCode());
            shareTask.network = "TW";
            shareTask.context = DetailFidelizacionNotificationActivity.getContext(activity);
            shareTask.execute(new String[0]);
            ShareReporter reporter = new ShareReporter();
            reporter.context = DetailFidelizacionNotificationActivity.getContext(activity);
            reporter.shareType = "TW";
            reporter.pushId = DetailFidelizacionNotificationActivity.getNotification(activity).get_id();
            reporter.execute(new String[0]);
        } else if (resultCode == 2)
            activity.showToast(R.string.mensaje_duplicado_en_tu_timeline);
        else
            activity.showToast(R.string.error_interno);
        // The dialog is dismissed whatever the outcome, after the toast is shown.
        DetailFidelizacionNotificationActivity.dismissProgressDialog(activity);
    }

    protected final void onPreExecute() {
        super.onPreExecute();
        DetailFidelizacionNotificationActivity.setProgressDialog(activity, new ProgressDialog(activity));
        DetailFidelizacionNotificationActivity.getProgressDialog(activity).setMessage("Loading...");
        DetailFidelizacionNotificationActivity.getProgressDialog(activity).setCancelable(false);
        DetailFidelizacionNotificationActivity.getProgressDialog(activity).show();
    }

    /**
     * Written on the worker thread and read in onPostExecute: 0 means not posted or failed, 1
     * means posted, 2 means rejected as a duplicate.
     */
    int resultCode;
    final DetailFidelizacionNotificationActivity activity;
}
