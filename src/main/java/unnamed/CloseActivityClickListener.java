/*
 * Click listener that finishes the Activity hosting an HTML5WebView; the web view's host context
 * must be an Activity, or the cast throws.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import net.bridario.core.v1.commons.util.HTML5WebView;

public final class CloseActivityClickListener implements View.OnClickListener
{
  final HTML5WebView webView;

  public CloseActivityClickListener(HTML5WebView paramHTML5WebView)
  {
      webView = paramHTML5WebView;
  }

  public final void onClick(View paramView)
  {
      ((Activity)HTML5WebView.getHostContext(webView)).finish();
  }
}
