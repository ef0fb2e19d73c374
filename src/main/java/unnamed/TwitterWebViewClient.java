/*
 * onPageStarted opens a progress dialog and stores it on the activity through static accessors,
 * but only if none is stored. onPageFinished closes it, and so does the interception of the
 * callback URL. That interception also sets the activity result before finishing.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.bridario.core.v2.twitter.TwitterAuthenticationActivity;

/**
 * Flujo de la pagina de autorizacion de Twitter: muestra un progreso mientras carga y, cuando
 * Twitter redirige a DetailTwitterAuthTask.CALLBACK_URL, devuelve el "oauth_verifier" con RESULT_OK
 * (o RESULT_CANCELED si el usuario deniega el acceso) y cierra la actividad.
 */
public final class TwitterWebViewClient extends WebViewClient {
    final TwitterAuthenticationActivity activity;

    /**
     * The byte argument is ignored.
     */
    public TwitterWebViewClient(TwitterAuthenticationActivity activity, byte unused) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // For any other URL, false lets the WebView load it itself; returning true below means the
        // callback URL is never loaded.
        if (!url.startsWith(DetailTwitterAuthTask.CALLBACK_URL)) return false;
        String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
        // Any callback URL without oauth_verifier counts as cancelled, whatever else its query
        // holds.
        if (verifier == null) {
            activity.setResult(Activity.RESULT_CANCELED);
        } else {
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("oauth_verifier", verifier));
        }
        // The dialog is closed before finish, so it is not left showing once the activity ends.
        TwitterAuthenticationActivity.closeProgressDialog(activity);
        activity.finish();
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // A page start while a dialog is stored opens no second one, and none is created once the
        // activity is finishing.
        if (TwitterAuthenticationActivity.getProgressDialog(activity) == null && !activity.isFinishing()) {
            ProgressDialog dialog = TwitterAuthenticationActivity.setProgressDialog(activity,
                    new ProgressDialog(TwitterAuthenticationActivity.getActivity(activity)));
            dialog.setMessage("Loading...");
            dialog.show();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        TwitterAuthenticationActivity.closeProgressDialog(activity);
    }
}
