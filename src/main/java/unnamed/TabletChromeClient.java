/*
 * Chrome client for an HTML5WebViewTablet that moves fullscreen custom views, such as video, into
 * the web view's fullscreen container and back, and shows the page title and load progress on the
 * host activity. onShowCustomView and onHideCustomView share the custom view and its callback
 * through the web view's static accessors, so a show must be matched by a hide before another view
 * is accepted. Geolocation requests from pages are answered through a dialog with OK and Cancel
 * buttons.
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

import net.bridario.core.v2.tablet.HTML5WebViewTablet;
import net.bridario.packpr2752id4066.R;

/**
 * Chrome client that shows custom (fullscreen) views for an {@link HTML5WebViewTablet}.
 */
public final class TabletChromeClient extends WebChromeClient {

	private View loadingView;
	final HTML5WebViewTablet tablet;


	private TabletChromeClient(final HTML5WebViewTablet tablet) {
		super();
		this.tablet = tablet;
	}

	public TabletChromeClient(final HTML5WebViewTablet tablet, final byte flag) {
		this(tablet);
	}


	@Override
	public final void onShowCustomView(final View view,
			final WebChromeClient.CustomViewCallback callback) {
		tablet.setVisibility(View.GONE);
		// if a view already exists then immediately terminate the new one
		if (HTML5WebViewTablet.getCustomView(tablet) != null) {
			callback.onCustomViewHidden();
		} else {
			// Order: attach the view, store it and its callback, then show the container;
			// onHideCustomView relies on both stored values.
			HTML5WebViewTablet.getFullscreenContent(tablet).addView(view);
			HTML5WebViewTablet.setCustomView(tablet, view);
			HTML5WebViewTablet.setCustomViewCallback(tablet, callback);
			HTML5WebViewTablet.getFullscreenContent(tablet).
					setVisibility(View.VISIBLE); 
		}
	}

	@Override
	public final void onHideCustomView() {
		System.out.println("customview hideeeeeeeeeeeeeeeeeeeeeeeeeee" );
		if (HTML5WebViewTablet.getCustomView(tablet) == null) {
			return;        
		}        

		HTML5WebViewTablet.getCustomView(tablet).setVisibility(View.GONE);        

		// Remove the custom view from its container.
		HTML5WebViewTablet.getFullscreenContent(tablet).
				removeView(HTML5WebViewTablet.getCustomView(tablet));
		HTML5WebViewTablet.setCustomView(tablet, (View) null);
		HTML5WebViewTablet.getFullscreenContent(tablet).setVisibility(View.GONE);
		// The stored view is already cleared, but the stored callback is kept, and it is the one
		// from the last accepted show.
		HTML5WebViewTablet.getCustomViewCallback(tablet).onCustomViewHidden();

		tablet.setVisibility(View.VISIBLE);        
	}

	@Override
	public final View getVideoLoadingProgressView() {
		// Inflated once on the first request and reused for every later video.
		if (loadingView == null) {
			loadingView = LayoutInflater.from(HTML5WebViewTablet.
					getHostContext(tablet)).
					inflate(R.layout.video_loading_progress, null);
		}
		return loadingView;
	}

	/**
	 * The host context must be an Activity, or this cast and the one in onProgressChanged fail.
	 */
	@Override
	public final void onReceivedTitle(final WebView view,
			final String title) { // Notify the host application of a title change 
		((Activity) HTML5WebViewTablet.getHostContext(tablet)).setTitle(title);
	}

	/**
	 * For example, progress 45 becomes 4500 on the window's 0 to 10000 scale.
	 */
	@Override
	public final void onProgressChanged(final WebView view, final int progress) { // Map the
		// loading process to the activity's
		// progress bar
		((Activity) HTML5WebViewTablet.getHostContext(tablet)).
				getWindow().setFeatureInt(Window.FEATURE_PROGRESS, 
						progress*100); // 10,000 being the max value
	}

	@Override
	public final void onGeolocationPermissionsShowPrompt(final String origin,
			final GeolocationPermissions.Callback callback) {
		// The dialog shows the requesting origin. OK grants access, while Cancel or dismissing the
		// dialog denies it, and retain false means the answer is not kept for later requests.
		new AlertDialog.Builder(HTML5WebViewTablet.getHostContext(tablet))
				.setMessage(origin)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog, final int which) {
								callback.invoke(origin, true, false);
							}
						})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog, final int which) {
								callback.invoke(origin, false, false);
							}
						})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(final DialogInterface dialog) {
						callback.invoke(origin, false, false);
					}
				})
				.show();
	}

}
