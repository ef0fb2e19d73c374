/*
 * Global-layout listener that sizes an HTML5WebView's layout around its header bar after a layout
 * pass and then unregisters itself.
 */
package unnamed;

import android.view.ViewTreeObserver;

import net.bridario.core.v1.commons.util.HTML5WebView;

public final class GlobalLayoutAdjuster implements ViewTreeObserver.OnGlobalLayoutListener
{
    final HTML5WebView webView;

    public GlobalLayoutAdjuster(HTML5WebView paramHTML5WebView)
    {
    super();
    webView = paramHTML5WebView;
    }

    public final void onGlobalLayout()
    {
        webView.headerHeight = HTML5WebView.getHeaderBar(webView).getMeasuredHeight();
        // Both containers get the screen height plus the header height minus 40 px: a 1280 px
        // screen with a 96 px header gives 1336.
        HTML5WebView.getCustomScreen(webView).getLayoutParams().height = HTML5WebView.getScreenSize(webView).y + webView.headerHeight - 40;

        HTML5WebView.getMainContent(webView).getLayoutParams().height = HTML5WebView.getScreenSize(webView).y + webView.headerHeight - 40;
        HTML5WebView.getMainContent(webView).setPadding(0, webView.headerHeight, 0, 0);
        // removeOnGlobalLayoutListener does not exist before API 16; there the error is caught and
        // the listener stays registered.
        try{
            HTML5WebView.getMainContent(webView).getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }catch (NoSuchMethodError e){
        	e.printStackTrace();
        }

    }
}
