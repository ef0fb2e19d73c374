/*
 * Mirrors web page load progress in the main activity's variant-one loading widgets. Each callback
 * shows the bar and the percentage label, sets them and the activity's progress from the reported
 * value, and updates the holder's loading flag; at 100 both widgets are hidden again.
 */
package unnamed;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import net.bridario.core.v2.ui.MainActivity;

public final class ProgressWebChromeClient extends WebChromeClient {
    final MainActivity activity;

    public ProgressWebChromeClient(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.webkit.WebChromeClient
    public final void onProgressChanged(WebView webView, int i) {
        // Resetting to 0 before adding i leaves the bar at exactly i whatever it showed before: 0,
        // then plus 40, shows 40.
        MainActivity.getVariantOneViews(this.activity).progressBar.setProgress(0);
        MainActivity.getVariantOneViews(this.activity).progressBar.setVisibility(View.VISIBLE);
        MainActivity.getVariantOneViews(this.activity).loadPercentage.setVisibility(View.VISIBLE);
        this.activity.setProgress(i * 1000);
        // The link buttons load a new page only while no page is loading.
        MainActivity.getVariantOneViews(this.activity).loading = i < 100;
        MainActivity.getVariantOneViews(this.activity).loadPercentage.setText(String.valueOf(i) + " %");
        MainActivity.getVariantOneViews(this.activity).progressBar.incrementProgressBy(i);
        if (i == 100) {
            MainActivity.getVariantOneViews(this.activity).progressBar.setVisibility(View.GONE);
            MainActivity.getVariantOneViews(this.activity).loadPercentage.setVisibility(View.GONE);
        }
    }
}
