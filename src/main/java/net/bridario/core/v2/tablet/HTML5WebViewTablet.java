/*
 * Wraps a WebView in a view tree built from custom_screen so that an HTML5 page can show a
 * full-screen custom view alongside it. initialize, run by every constructor, inflates that tree
 * and places the WebView inside main_content. It also turns on JavaScript, DOM storage, zoom and
 * multiple windows, and installs a TabletChromeClient and an SslWarningWebViewClient. The static
 * accessors let code outside the class read and set the custom view, its callback, the full-screen
 * container and the host context. hasCustomView and the back-key handling rely on customView being
 * kept current through them.
 */
package net.bridario.core.v2.tablet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import net.bridario.core.v2.tablet.fragments.WebFragmentTablet;
import net.bridario.packpr2752id4066.R;

import unnamed.SslWarningWebViewClient;
import unnamed.TabletChromeClient;

/**
 * A custom WebView that lets an HTML5 page show a custom view in a
 * fullscreen container.
 * <p/>
 * To use this WebView:
 * HTML5WebViewTablet webview = new HTML5WebViewTablet(this);
 * setContentView(webview.getLayout());
 */
public class HTML5WebViewTablet extends WebView {

    /**
     * Non-null while a custom view is showing. It is assigned only through setCustomView and read
     * by hasCustomView and onKeyDown.
     */
    private View customView;
    private Context context;

    private FrameLayout customScreen;
    private FrameLayout rootLayout;
    private FrameLayout mainContent;

    private TabletChromeClient chromeClient;

    /**
     * Static and shared by all instances; match-parent in both directions, so custom_screen fills
     * rootLayout.
     */
    static final FrameLayout.LayoutParams fullscreenLayoutParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    private FrameLayout fullscreenContent;

    private WebChromeClient.CustomViewCallback customViewCallback;

    public static View getCustomView(HTML5WebViewTablet mContentView) {

        return mContentView.customView;
    }
    public static View setCustomView(HTML5WebViewTablet mContentView, View customView) {
        mContentView.customView     =   customView;

        return customView;
    }
    public static WebChromeClient.CustomViewCallback setCustomViewCallback(HTML5WebViewTablet mContentView, WebChromeClient.CustomViewCallback customViewCallback) {
        mContentView.customViewCallback     =   customViewCallback;

        return customViewCallback;
    }
    public static FrameLayout getFullscreenContent(HTML5WebViewTablet mContentView) {

        return mContentView.fullscreenContent;
    }
    public static WebChromeClient.CustomViewCallback getCustomViewCallback(HTML5WebViewTablet mContentView) {

        return mContentView.customViewCallback;
    }
    public static Context getHostContext(HTML5WebViewTablet mContentView) {
        return mContentView.context;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initialize(Context context) {
        this.context    =   context;
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        Activity a = (Activity) this.context;

        rootLayout = new FrameLayout(context);

        customScreen = (FrameLayout) LayoutInflater.from(a).inflate(R.layout.custom_screen, null);
        mainContent = (FrameLayout) customScreen.findViewById(R.id.main_content);

        fullscreenContent = (FrameLayout) customScreen.findViewById(R.id.fullscreen_custom_content);

        // rootLayout is what getLayout returns, so callers put it on screen rather than the
        // WebView itself; the WebView reaches the screen through mainContent below.
        rootLayout.addView(customScreen, fullscreenLayoutParams);

        WebSettings settings = getSettings();

        settings.setBuiltInZoomControls(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // With a wide viewport and overview mode, a page is laid out at its declared width and
        // zoomed out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSaveFormData(true);
        settings.setJavaScriptEnabled(true);

        // Para soporte de popups
        settings.setSupportMultipleWindows(true);

        chromeClient = new TabletChromeClient(this, (byte) 0);
        setWebChromeClient(chromeClient);
        setWebViewClient(new SslWarningWebViewClient(this.context));

        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        settings.setDomStorageEnabled(true);
        // Adding the WebView to mainContent gives it a parent here, so it cannot be added to
        // another ViewGroup without first being removed from this one.
        mainContent.addView(this);
    }

    public HTML5WebViewTablet(Context context) {
        super(context);
        initialize(context);
    }

    public HTML5WebViewTablet(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public HTML5WebViewTablet(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    public FrameLayout getLayout() {
        return rootLayout;
    }

    public final boolean hasCustomView() {
        return customView != null;
    }

    public final void hideCustomView() {
        chromeClient.onHideCustomView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // If a WebView has focus, and the back key was pressed, we get mini
        // browser effect (go back on history stack unless there is no history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back steps through the page history only when no custom view is showing and there is
            // history; returning true consumes the key. Otherwise the key goes to
            // WebFragmentTablet.handleBackKey and then to the default handling.
            if ( (customView == null) && canGoBack()) {
                goBack();

                return true;
            }

            WebFragmentTablet.handleBackKey(keyCode);

        }
        return super.onKeyDown(keyCode, event);
    }


}
