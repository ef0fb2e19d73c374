/*
 * Shows one web page or HTML block inside an HTML5WebView, choosing the content from intent extras
 * in onCreate: a rewritten privacy URL, any other URL, a stored description wrapped in a page, or
 * a bundled licences page. The static title must be set before the HTML5WebView is built, because
 * that view copies it into its header. Back first walks the page history or closes fullscreen
 * content, and only then finishes with a transition.
 */
package net.bridario.core.v1.commons.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import net.bridario.core.v1.commons.util.HTML5WebView;
import net.bridario.packpr2752id4066.R;

import unnamed.AppUtils;
import unnamed.ConfigUtils;

/**
 * Contiene el WebView
 */
public class WebActivity extends Activity implements OnClickListener {

    /**
     * Read by HTML5WebView when it is constructed, to fill its header title; being static, it
     * keeps the last page's title until the next WebActivity overwrites it.
     */
    public static String title;
    private ProgressBar progressBar;
    private Context context = this;
    private HTML5WebView webView;
    private String url, description;
    private int staticId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
// Draw the system bar backgrounds
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            float[] hsv = new float[3];
            Color.colorToHSV(Color.parseColor(ConfigUtils.getConfig(getApplicationContext()).headerColor), hsv);
            // Scales only the brightness and keeps hue and saturation: a header of #FF0000 (value
            // 1.0) becomes value 0.8, which is #CC0000.
            hsv[2] *= 0.8f; // value component
            int color = Color.HSVToColor(hsv);

// Status bar uses a darker shade of the header color
            getWindow().setStatusBarColor(color);
        }
        // Descripción
        try {
            // Falls back to static id 1 when the extra is absent; any exception in this lookup is
            // swallowed and leaves description null, so the branches below decide what loads.
            staticId = getIntent().getIntExtra("com.bridario.puublix2.extra.web_activity_static_id", 1);
            description = ConfigUtils
                    .getConfig(getApplicationContext()).statics.get(staticId).data.get("staticDescription");
        } catch (Exception e) {
        }
        // Must run before the HTML5WebView is created a few lines down, because its constructor
        // reads this static field.
        title = getIntent().getStringExtra(
                "com.bridario.puublix2.extra.web_activity_titulo");
        url = getIntent().getStringExtra(
                "com.bridario.puublix2.extra.web_activity_url");
        webView = new HTML5WebView(context);
        // Con estas lineas de codigo conseguimos q los botones de
        // zoom se oculten
        webView.getSettings().setSupportZoom(true);
        // Pinch zoom needs the built-in controls on; turning off their display keeps the gesture
        // but hides the on-screen buttons.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        setContentView(webView.getLayout());

        // Content is chosen in this order: the privacy URL, any other URL, the description, then
        // the licences asset when the title equals the thanks string; if none applies, the view
        // stays blank.
        if ("http://www.vendor.example/policy/privacy".equals(url)) {
            if (AppUtils.isNetworkAvailable(WebActivity.this)) {
                // Loads the same path on a host built from the configured domain prefix; with no
                // network nothing loads and no message is shown, unlike the general URL branch.
                webView.loadUrl(
                        "http://www.vendor.example/policy/privacy".replace("www.vendor", ConfigUtils.getConfig(context).domainPrefix + ".vendorapps"));
            }
        } else if (url != null) {
            if (AppUtils.isNetworkAvailable(WebActivity.this)) {
                webView.loadUrl(url);
            } else {
                webView.setVisibility(View.GONE);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                Toast.makeText(context,
                        R.string.no_dispone_de_una_conexion_activa_de_internet, Toast.LENGTH_SHORT).show();
            }
        } else if (description != null) {
            // The .videoWrapper bottom padding of 56.25% is 9/16 of the width, so embedded iframes
            // keep a 16:9 box: a 320px-wide wrapper gets 180px plus the 25px top padding.
            String html =
                    "<html><meta charset='UTF-8'>"
                            + "<head><meta name='viewport' content='width=device-width, initial-scale=1, maximum-scale=1'>"
                            + "<style>.imgresponsive { width:100%; height:auto; } .videoWrapper { position: relative; padding-bottom: 56.25%; padding-top: 25px; height: 0; } .videoWrapper iframe { position: absolute; top: 0; left: 0; width: 100%; height: 100%; }</style></head>" +
                            "<body style='text-align:justify;color:black;font-size:16;margin: 0px 0px 0px 0px; padding:10px !important;'>" +
                            description + "<br><br><br>" +

                            "</body></html>";

            // With a null base URL, relative links and images in the description have no host to
            // resolve against.
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        } else if (title.equals(context.getResources().getString(R.string.thanks))) {
            webView.loadUrl("file:///android_asset/licencias.html");
        }
    }

    @Override
    public void onBackPressed() {
        // Each press undoes one page navigation before the activity is left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
            finish();
            // Called after finish so that this closing transition replaces the default one.
            overridePendingTransition(R.anim.activity_close_enter,
                    R.anim.activity_open_exit);
            AppUtils.vibrate2(this);
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the WebView's page history into the bundle the system keeps for this activity.
        webView.saveState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (webView != null) {
            // Halts any page still loading once the activity is no longer visible.
            webView.stopLoading();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Releases the WebView's internal resources; the view must not be used after this.
            webView.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key while fullscreen content is shown, so the same press
        // does not also reach onBackPressed and leave the page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.hasCustomView()) {
            webView.hideCustomView();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
