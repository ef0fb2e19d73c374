/*
 * WebView client that lets the WebView load every URL itself and hides the WebView when a load
 * fails. On a certificate error it asks the user through a dialog. The OK button goes to
 * ProceedClickListener and the Cancel button to CancelClickListener. Both hold the same
 * SslErrorHandler, so the user's choice decides whether loading continues.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.bridario.packpr2752id4066.R;

public final class SslWarningWebViewClient extends WebViewClient {

    private Context context;

    public SslWarningWebViewClient(final Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // Returning false keeps navigation inside this WebView instead of handing links to another
        // app.
        return false;
    }

    @Override
    public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
    }

    @SuppressWarnings("deprecation")
	@Override
    public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
        final String errorMessage = "Error" + description;
        // GONE also removes the view from layout, not just from drawing.
        view.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
       // let the user decide whether to continue despite the certificate problem
       AlertDialog.Builder builder = new AlertDialog.Builder(context);
       builder.setMessage(R.string.notification_error_ssl_cert_invalid);
       builder.setPositiveButton(android.R.string.ok, new ProceedClickListener(this, handler));
       builder.setNegativeButton(android.R.string.cancel, new CancelClickListener(this, handler));
       AlertDialog dialog = builder.create();
       dialog.show();

    }

}
