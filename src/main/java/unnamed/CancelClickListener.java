/*
 * Dialog button handler that rejects a page's certificate error by cancelling the pending
 * SslErrorHandler, so the WebView does not go on loading that page.
 */
package unnamed;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final SslWarningWebViewClient webClient;
    final SslErrorHandler handler;

    CancelClickListener(SslWarningWebViewClient webClient, SslErrorHandler handler) {
        this.webClient = webClient;
        this.handler = handler;
    }
    
@Override
    public final void onClick(final DialogInterface dialog, final int which) {
       handler.cancel();
    }
}
