/*
 * Two-pass Twitter OAuth task. Each execution builds a fresh Twitter client from the consumer key
 * and secret, and the request token from the first pass is kept in a static field for the second.
 * onPostExecute tells the passes apart by the result: null for any failure, a non-empty URL to
 * open, or a zero-length result once the access token is stored.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import net.bridario.core.v2.twitter.TwitterAuthenticationActivity;
import net.bridario.packpr2752id4066.R;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Inicio de sesion de Twitter (OAuth) para las pantallas de detalle. Sin argumentos pide el request
 * token y abre TwitterAuthenticationActivity con su URL; con el oauth_verifier devuelto por la web
 * obtiene el access token, lo guarda en "oauth_token"/"oauth_token_secret" y lanza el intent next.
 * Ambos pasos se lanzan con startActivityForResult(requestCode).
 */
public final class DetailTwitterAuthTask extends AsyncTask<String, Void, String> {
    /** Url a la que Twitter redirige tras autorizar; TwitterWebViewClient la intercepta. */
    public static final String CALLBACK_URL = "oauth://twitter_callback";
    /** Request token pendiente entre los dos pasos. */
    static RequestToken requestToken;
    final Activity activity;
    final String consumerKey, consumerSecret;
    final int requestCode;
    final Intent next;

    public DetailTwitterAuthTask(Activity activity, String consumerKey, String consumerSecret, int requestCode, Intent next) {
        this.activity = activity;
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
        this.requestCode = requestCode;
        this.next = next;
    }

    @Override
    protected String doInBackground(String... verifier) {
        ConfigurationBuilder builder = new ConfigurationBuilder();
        builder.setOAuthConsumerKey(consumerKey);
        builder.setOAuthConsumerSecret(consumerSecret);
        Twitter twitter = new TwitterFactory(builder.build()).getInstance();
        try {
            // No argument, or a null one, starts the flow; anything else is taken as the verifier.
            if (verifier.length == 0 || verifier[0] == null) {
                requestToken = twitter.getOAuthRequestToken(CALLBACK_URL);
                return requestToken.getAuthenticationURL();
            }
            // Needs the request token from a first pass in the same process, since it lives only
            // in a static field.
            AccessToken token = twitter.getOAuthAccessToken(requestToken, verifier[0]);
            // commit writes synchronously, so the token is on disk before the next screen is
            // started.
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putString("oauth_token", token.getToken())
                    .putString("oauth_token_secret", token.getTokenSecret()).commit();
            return "";
        } catch (Exception e) {
            // Every failure, whether network or token, ends as null and an error toast.
            FileLogger.logException(e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String url) {
        if (url == null) {
            Toast.makeText(activity, R.string.error_interno, Toast.LENGTH_SHORT).show();
        } else if (url.length() > 0) {
            activity.startActivityForResult(new Intent(activity, TwitterAuthenticationActivity.class)
                    .putExtra("extra_url", url), requestCode);
        } else if (next != null) {
            activity.startActivityForResult(next, requestCode);
        }
    }
}
