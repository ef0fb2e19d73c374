/*
 * Full-screen activity that plays a YouTube video by loading its embed page with autoplay in a
 * JavaScript-enabled WebView. It slides in from the bottom and slides out again on back.
 */
package net.bridario.core.v2.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.bridario.packpr2752id4066.R;

/**
 * Reproduce un video de YouTube. Recibe en el extra "idVideo" el identificador del video (lo que
 * sigue a "watch?v=" o a "youtu.be/") y muestra el reproductor embebido de YouTube.
 */
public class YoutubeDialog extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slidein_bottom_to_up, 0);
        webView = new WebView(this);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // A plain WebViewClient keeps navigation inside this view instead of handing it to another
        // app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String idVideo = getIntent().getStringExtra("idVideo");
        // Without an id there is nothing to play, so the activity closes at once.
        if (idVideo == null) {
            finish();
            return;
        }
        // Los parametros que sigan al id (p. ej. "&t=5") no forman parte de el
        webView.loadUrl("https://www.youtube.com/embed/" + idVideo.split("[&?#]")[0] + "?autoplay=1");
    }

    @Override
    protected void onPause() {
        // Forwarded so the player stops running while the activity is in the background.
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onBackPressed() {
        webView.stopLoading();
        finish();
        // Called after finish so the exit slide replaces the default closing animation.
        overridePendingTransition(0, R.anim.slideout_up_to_bottom);
    }
}
