/*
 * Extends WebView into a self-contained screen: init inflates a layout holding a main frame and a
 * fullscreen frame, adds a configurable header bar on top, and puts the WebView itself into the
 * main frame, so hosts display getLayout() rather than the WebView. The context must be an
 * Activity, and WebActivity.title must already be set because the header copies it. Static
 * accessors let the helper objects built with this view, such as the chrome client and the layout
 * and animation listeners, read or replace its private state. Scrolling slides the header out or
 * back in, and the animating flag allows one slide at a time.
 */
package net.bridario.core.v1.commons.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.bridario.core.v1.commons.ui.WebActivity;
import net.bridario.packpr2752id4066.R;

import unnamed.AnimatorCopyListener;
import unnamed.AnimatorResetListener;
import unnamed.CloseActivityClickListener;
import unnamed.ConfigUtils;
import unnamed.CustomViewChromeClient;
import unnamed.GlobalLayoutAdjuster;
import unnamed.SslWarningWebViewClient;

/**
 * Construye el WebView
 */
public class HTML5WebView extends WebView {
    /**
     * Distance that the header and content slide in onScrollChanged; both fields are public and
     * neither is assigned in this class, so headerHeight stays 0 until other code sets it.
     */
    public int headerHeight, scrollOffset = 0;
    /**
     * Non-null while a fullscreen custom view is shown; it is stored through setCustomView and
     * tested by hasCustomView and onKeyDown.
     */
    private View customView;
    private FrameLayout mainContent, customScreen;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private View headerBar;
    private ImageView headerLogo;
    private FrameLayout fullscreenContent;
    private Activity activity;
    private Point screenSize;
    /**
     * Set true when a slide starts in onScrollChanged and cleared only through setAnimating, so
     * further scrolls start no slide until then.
     */
    private boolean animating = false;
    private TextView titleView;
    private View logoView;
    private SharedPreferences preferences;
    private CustomViewChromeClient chromeClient;
    private Context context;
    private RelativeLayout rootLayout;

    /**
     * These static accessors take the view as an argument, so helper classes handed this view can
     * reach its private fields; each setter returns the value it stored.
     */
    public static View getHeaderBar(HTML5WebView view) {
        return view.headerBar;
    }

    public static View setCustomView(HTML5WebView view, View customView) {
        view.customView = customView;
        return customView;
    }

    public static WebChromeClient.CustomViewCallback setCustomViewCallback(HTML5WebView view,
            WebChromeClient.CustomViewCallback customViewCallback) {
        view.customViewCallback = customViewCallback;
        return customViewCallback;
    }

    public static boolean setAnimating(HTML5WebView view, boolean animating) {
        view.animating = animating;
        return animating;
    }

    public static RelativeLayout getRootLayout(HTML5WebView view) {
        return view.rootLayout;
    }

    public static Point getScreenSize(HTML5WebView view) {
        return view.screenSize;
    }

    public static FrameLayout getCustomScreen(HTML5WebView view) {
        return view.customScreen;
    }

    public static FrameLayout getMainContent(HTML5WebView view) {
        return view.mainContent;
    }

    public static Context getHostContext(HTML5WebView view) {
        return view.context;
    }

    public static View getCustomView(HTML5WebView view) {
        return view.customView;
    }

    public static FrameLayout getFullscreenContent(HTML5WebView view) {
        return view.fullscreenContent;
    }

    public static WebChromeClient.CustomViewCallback getCustomViewCallback(HTML5WebView view) {
        return view.customViewCallback;
    }

    public HTML5WebView(Context ctx) {
        super(ctx);
        init(ctx);
    }

    public HTML5WebView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        init(ctx);
    }

    public HTML5WebView(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
        init(ctx);
    }

    private void init(Context ctx) {

        context = ctx;
        // Throws ClassCastException unless the view is built with an Activity context, which the
        // window manager and inflater calls below also need.
        activity = (Activity) context;
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);

        //get screen size
        Display display = activity.getWindowManager().getDefaultDisplay();
        screenSize = new Point();
        display.getSize(screenSize);

        rootLayout = new RelativeLayout(ctx);

        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated with no parent so it can be added to rootLayout below; the main and fullscreen
        // frames are then looked up inside it.
        customScreen = (FrameLayout) inflater.inflate(
                R.layout.custom_screen, null);

        mainContent = (FrameLayout) customScreen
                .findViewById(R.id.main_content);

        fullscreenContent = (FrameLayout) customScreen
                .findViewById(R.id.fullscreen_custom_content);


        // headerStyle values 1 to 4 each pick their own header layout, and any other value falls
        // back to the style-1 layout; only style 3 has a RelativeLayout logo container, and every
        // header root is cast to LinearLayout.
        if (ConfigUtils.getConfig(activity).headerStyle == 1) {

            headerBar = (LinearLayout) ((Activity) context).getLayoutInflater().inflate(R.layout.head_bar_m1, null);

            logoView = (LinearLayout) headerBar.findViewById(R.id.logoEmpresa);

        } else if (ConfigUtils.getConfig(activity).headerStyle == 2) {

            headerBar = (LinearLayout) ((Activity) context).getLayoutInflater().inflate(R.layout.head_bar_m2, null);

            logoView = (LinearLayout) headerBar.findViewById(R.id.logoEmpresa);

        } else if (ConfigUtils.getConfig(activity).headerStyle == 3) {

            headerBar = (LinearLayout) ((Activity) context).getLayoutInflater().inflate(R.layout.head_bar_m3, null);

            logoView = (RelativeLayout) headerBar.findViewById(R.id.logoEmpresa);

        } else if (ConfigUtils.getConfig(activity).headerStyle == 4) {

            headerBar = (LinearLayout) ((Activity) context).getLayoutInflater().inflate(R.layout.head_bar_m4, null);

            logoView = (LinearLayout) headerBar.findViewById(R.id.logoEmpresa);

        } else {

            headerBar = (LinearLayout) ((Activity) context).getLayoutInflater().inflate(R.layout.head_bar_m1, null);

            logoView = (LinearLayout) headerBar.findViewById(R.id.logoEmpresa);
        }

        //Logo header
        setLogoHeaderFromCache(headerBar);
        // Color.parseColor throws IllegalArgumentException for a color string it can't parse,
        // which aborts construction.
        headerBar.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(context).headerColor));

        // Titulo Cabecera
        titleView = (TextView) headerBar.findViewById(R.id.titleScreen);
        // The static title is read only here, so a later change to WebActivity.title does not
        // update this header.
        titleView.setText(WebActivity.title);
        titleView.setTextColor(Color.parseColor(ConfigUtils.getConfig(context).titleColor));

        logoView.setOnClickListener(new CloseActivityClickListener(this));

        // Order matters: RelativeLayout draws later children on top, so the header overlays the
        // content frame.
        rootLayout.addView(customScreen);
        rootLayout.addView(headerBar);

        // The adjuster runs on every layout pass of the main frame, not only the first.
        mainContent.getViewTreeObserver().addOnGlobalLayoutListener(
                new GlobalLayoutAdjuster(this));

        WebSettings webSettings = getSettings();
        webSettings.setBuiltInZoomControls(true);
        // With a wide viewport and overview mode, pages are laid out at their own viewport width
        // and then zoomed out to fit the screen.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSaveFormData(true);


        webSettings.setJavaScriptEnabled(true);
        // Kept in a field because hideCustomView calls back into this client.
        chromeClient = new CustomViewChromeClient(this);
        setWebChromeClient(chromeClient);
        setWebViewClient(new SslWarningWebViewClient(context));

        setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        webSettings.setDomStorageEnabled(true);


        // Add this WebView to the main content
        mainContent.addView(this);
    }

    private void setLogoHeaderFromCache(View view) {
        headerLogo = (ImageView) view.findViewById(R.id.logoHeader);
        // The logo is cached in preferences under ic_header as Base64 text; Base64.decode throws
        // IllegalArgumentException on malformed text, and bytes that are not an image make
        // decodeByteArray return null, leaving the logo empty.
        byte[] imageAsBytes = Base64.decode(preferences.getString("ic_header", ""), Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
        headerLogo.setImageBitmap(bitmap);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // A downward scroll (t greater than oldt) hides the header and an upward one restores it.
        // The content's target is computed from its current position, so with getY() at 200 and
        // headerHeight 150 it moves to translationY 50 while the header goes to -150.
        if (oldt < t && scrollOffset < headerHeight && !animating) {
            animating = true;

            customScreen.animate().translationY(customScreen.getY() - headerHeight)
                    .setDuration(500).setStartDelay(0).start();

            ViewPropertyAnimator animator = headerBar.animate()
                    .translationY(-headerHeight).setDuration(500);
            animator.setStartDelay(0).start();

            // Only the header's animator gets a listener; the content animation runs without one.
            animator.setListener(new AnimatorCopyListener(this));

        } else if (oldt > t && scrollOffset >= 0 && !animating) {
            // This branch also starts only when no slide is in progress; both views return to
            // translationY 0 over the same 500 ms.
            animating = true;

            customScreen.animate().translationY(0).setDuration(500)
                    .setStartDelay(0).start();

            ViewPropertyAnimator animator = headerBar.animate()
                    .translationY(0).setDuration(500);
            animator.setStartDelay(0).start();

            animator.setListener(new AnimatorResetListener(this));
        }

    }

    /**
     * The view tree to pass to setContentView; it already contains this WebView.
     */
    public RelativeLayout getLayout() {
        return rootLayout;
    }

    public final boolean hasCustomView() {
        return customView != null;
    }

    public final void hideCustomView() {
        // Delegates to the chrome client's onHideCustomView rather than removing the view here.
        chromeClient.onHideCustomView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the page history only when no fullscreen custom view is shown; otherwise the
        // key falls through, and the activity can close the custom view.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && customView == null
                && canGoBack()) {
            goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
