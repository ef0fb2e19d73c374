/*
 * Posts a message to Twitter through twitter4j for DetailNotificationActivity while a
 * non-cancelable progress dialog is shown. doInBackground builds a client from the activity's
 * consumer key and secret plus the OAuth token pair kept in shared preferences, posts the first
 * parameter as a status, and records the outcome in result. onPostExecute turns that code into a
 * toast, reports a successful share, and dismisses the dialog.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import net.bridario.core.v1.m2.ui.DetailNotificationActivity;
import net.bridario.packpr2752id4066.R;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

public final class TwitterPostTask extends AsyncTask<Object,Object,Object>
{
    final DetailNotificationActivity activity;
    // 0 = error, 1 = published, 2 = duplicate status
    int result;

    public TwitterPostTask(DetailNotificationActivity activity)
    {
        // Starts at 0, so any outcome not set later counts as an error.
        result = 0;
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        // Copies the Object parameters into a String[]; a non-String parameter makes the copy
        // throw ArrayStoreException.
        return postStatus(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        if(result == 1)
        {
            activity.showToast(R.string.facebook_confirm_publish);
            // A successful post is reported in a separate task with share type "TW" and the
            // notification id.
            ShareReporter reporter = new ShareReporter();
            reporter.context = DetailNotificationActivity.getContext(activity);
            reporter.shareType = "TW";
            reporter.pushId = DetailNotificationActivity.getNotification(activity).get_id();
            reporter.execute(new String[0]);
        } else
        if(result == 2)
            activity.showToast(R.string.mensaje_duplicado_en_tu_timeline);
        else
            activity.showToast(R.string.error_interno);
        // Dismissed on every outcome, after the toast.
        DetailNotificationActivity.dismissProgressDialog(activity);
    }

    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
        // A new dialog is created per run and stored on the activity, where onPostExecute later
        // dismisses it.
        DetailNotificationActivity.setProgressDialog(activity, new ProgressDialog(activity));
        DetailNotificationActivity.getProgressDialog(activity).setMessage("Loading...");
        DetailNotificationActivity.getProgressDialog(activity).setCancelable(false);
        DetailNotificationActivity.getProgressDialog(activity).show();
    }

    private Void postStatus(String... args)
    {
        String message = args[0];
        ConfigurationBuilder configurationBuilder = new ConfigurationBuilder();
        configurationBuilder.setOAuthConsumerKey(DetailNotificationActivity.getConsumerKey(activity));
        configurationBuilder.setOAuthConsumerSecret(DetailNotificationActivity.getConsumerSecret(activity));
        // Missing tokens default to empty strings, which are still passed to the client.
        String oAuthTokeWithTwitter = DetailNotificationActivity.getSharedPrefs(activity).getString("oauth_token", "");
        String oAuthTokeSecretWithTwitter = DetailNotificationActivity.getSharedPrefs(activity).getString("oauth_token_secret", "");
        AccessToken access_token = new AccessToken(oAuthTokeWithTwitter, oAuthTokeSecretWithTwitter);
        TwitterFactory tf = new TwitterFactory(configurationBuilder.build());
        Twitter twitter = tf.getInstance(access_token);
        try
        {
            // A 138-character message is posted; one of 139 or more is not sent, leaves result at
            // 0 and ends in the error toast.
            if(message.length() < 139)
            {
                twitter.updateStatus(new StatusUpdate(message)).getText();
                result = 1;
            }
        }
        catch(TwitterException e)
        {
            // 187: duplicate status
            if(e.getErrorCode() == 187)
                result = 2;
        }
        // The outcome travels through the result field; onPostExecute does not read this return
        // value.
        return null;
    }
}
