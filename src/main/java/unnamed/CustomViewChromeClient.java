/*
 * WebChromeClient for an HTML5WebView that copies page progress and title onto the host Activity,
 * asks the user about geolocation requests, and swaps the web view for full-screen custom views
 * such as video. onShowCustomView and onHideCustomView share the custom view, its callback and the
 * fullscreen container through HTML5WebView's static accessors: show stores the view and callback,
 * and hide clears them, so hide acts only while a view is stored. The host context must be an
 * Activity for the progress and title casts.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import net.bridario.core.v1.commons.util.HTML5WebView;
import net.bridario.packpr2752id4066.R;

public final class CustomViewChromeClient extends WebChromeClient
{
  /**
   * Inflated on the first request and reused for every later video load.
   */
  private View loadingView;
  final HTML5WebView webView;

  public CustomViewChromeClient(HTML5WebView paramHTML5WebView)
  {
    webView = paramHTML5WebView;
  }

  /**
   * The byte argument is ignored; this behaves like the one-argument constructor.
   */
  public CustomViewChromeClient(HTML5WebView paramHTML5WebView, byte paramByte)
  {
    this(paramHTML5WebView);
  }

  public View getVideoLoadingProgressView()
  {
    if (loadingView == null) {
      loadingView = LayoutInflater.from(HTML5WebView.getHostContext(webView)).inflate(R.layout.video_loading_progress, null);
    }
    return loadingView;
  }

  public void onHideCustomView()
  {
      if (HTML5WebView.getCustomView(webView) != null)
    {
        // Hides and detaches the view before clearing the reference, then tells the player through
        // the stored callback and shows the page again.
        HTML5WebView.getCustomView(webView).setVisibility(View.GONE);
        HTML5WebView.getFullscreenContent(webView).removeView(HTML5WebView.getCustomView(webView));
        HTML5WebView.setCustomView(webView, null);
        HTML5WebView.getFullscreenContent(webView).setVisibility(View.GONE);
        HTML5WebView.getCustomViewCallback(webView).onCustomViewHidden();
        webView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * The scale of Window.FEATURE_PROGRESS runs 0 to 10000. Progress 0..100 is multiplied by 100,
   * so 45 becomes 4500.
   */
  public void onProgressChanged(WebView paramWebView, int paramInt)
  {
        ((Activity)HTML5WebView.getHostContext(webView)).getWindow().setFeatureInt(Window.FEATURE_PROGRESS, paramInt * 100);
  }

  @Override
  public void onReceivedTitle(WebView paramWebView, String paramString)
  {
        ((Activity)HTML5WebView.getHostContext(webView)).setTitle(paramString);
  }
  
  @Override
  public void onGeolocationPermissionsShowPrompt(String paramString, GeolocationPermissions.Callback paramCallback){
		final String origin = paramString;
		final GeolocationPermissions.Callback callback = paramCallback;
		// The dialog shows only the requesting origin. OK grants, while Cancel or dismissing
		// denies; retain is false, so the answer is not remembered and the next request prompts
		// again.
		new AlertDialog.Builder(HTML5WebView.getHostContext(webView))
			.setMessage(origin)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callback.invoke(origin, true, false);
				}
			})
			.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callback.invoke(origin, false, false);
				}
			})
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					callback.invoke(origin, false, false);
				}
			})
			.show();
  }

  public void onShowCustomView(View paramView, WebChromeClient.CustomViewCallback paramCustomViewCallback)
  {
        webView.setVisibility(View.GONE);
        if (HTML5WebView.getCustomView(webView)==null){
            HTML5WebView.getFullscreenContent(webView).addView(paramView);
            HTML5WebView.setCustomView(webView, paramView);
            HTML5WebView.setCustomViewCallback(webView, paramCustomViewCallback);
            HTML5WebView.getFullscreenContent(webView).setVisibility(View.VISIBLE);
        }else{
        	// Only one custom view is shown at a time: a second request is refused at once through
        	// its own callback, and the first view stays in place.
        	paramCustomViewCallback.onCustomViewHidden();
        }
  }
}
