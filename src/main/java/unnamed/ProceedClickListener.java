/*
 * Dialog button handler that accepts a page's certificate error by calling proceed on the pending
 * SslErrorHandler, so the WebView goes on loading.
 */
package unnamed;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

final class ProceedClickListener implements DialogInterface.OnClickListener {
final SslWarningWebViewClient webClient;
final SslErrorHandler handler;
ProceedClickListener(SslWarningWebViewClient webClient, SslErrorHandler handler) {
    this.webClient = webClient;
    this.handler = handler;
}

@Override
public final void onClick(final DialogInterface dialog, final int which) {
    handler.proceed();
}

}
