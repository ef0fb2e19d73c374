/*
 * Shows either a web page or a configured static HTML page in an HTML5WebViewTablet. onCreateView
 * picks the source from the fragment arguments and builds the view. onResume publishes the title
 * and fragment tag and makes this fragment's view the static currentWebView, and onDestroyView
 * releases it. That static field is shared by every instance, so the back-key handler acts on
 * whichever web view was claimed last.
 */
package net.bridario.core.v2.tablet.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import net.bridario.core.v2.tablet.HTML5WebViewTablet;
import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.packpr2752id4066.R;

import unnamed.AppUtils;
import unnamed.ConfigUtils;
import unnamed.NavigationState;

/**
 * Contenido web en tablet (tipos web y static): la url de los argumentos o, si no hay, el texto
 * de la página estática (web_activity_static_id) en un HTML5WebViewTablet.
 */
public class WebFragmentTablet extends Fragment {
    /** La vista web mostrada ahora; la usa handleBackKey, que llama la propia vista. */
    private static HTML5WebViewTablet currentWebView;
    private HTML5WebViewTablet webView;
    private String title = "";

    /**
     * Atrás sin historial en la vista web: si la página muestra un vídeo a pantalla completa, lo
     * cierra. Devuelve si la tecla se ha consumido.
     */
    public static boolean handleBackKey(int keyCode) {
        // The key is consumed only when it is the back key and a full-screen custom view is
        // showing. Any other key, a missing web view or no custom view returns false, so normal
        // back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && currentWebView != null && currentWebView.hasCustomView()) {
            currentWebView.hideCustomView();
            return true;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        title = args.getString("com.bridario.puublix2.extra.web_activity_titulo");
        String url = args.getString("com.bridario.puublix2.extra.web_activity_url");
        webView = new HTML5WebViewTablet(getActivity());
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDisplayZoomControls(false);
        // Claimed here as well as in onResume, so the back-key handler sees the new view even
        // before the fragment resumes.
        currentWebView = webView;
        // A URL wins, and the static page is used only when there is no URL argument. Without a
        // network the URL is not loaded and a toast is shown, leaving an empty view.
        if (url != null) {
            if (AppUtils.isNetworkAvailable(getActivity())) {
                webView.loadUrl(url);
            } else {
                Toast.makeText(getActivity(), R.string.no_dispone_de_una_conexion_activa_de_internet, Toast.LENGTH_SHORT).show();
            }
        } else {
            String description = null;
            try {
                // The static id defaults to 1 when absent. A missing config, id or description
                // either throws or yields null, and both leave the view empty.
                description = ConfigUtils.getConfig(getActivity()).statics
                        .get(args.getInt("com.bridario.puublix2.extra.web_activity_static_id", 1)).data.get("staticDescription");
            } catch (Exception e) { // página estática desconocida: la vista queda vacía
            }
            if (description != null) {
                String html = "<html><meta charset='UTF-8'><head><meta name='viewport' content='width=device-width, initial-scale=1, maximum-scale=1'>"
                        + "<style>.imgresponsive { width:100%; height:auto; }</style></head>"
                        + "<body style='text-align:justify;color:black;font-size:16;margin:0px;padding:10px !important;'>"
                        + description + "<br><br><br></body></html>";
                // The description is inserted as-is into the body, so its own markup, including
                // imgresponsive-class images, renders as HTML.
                webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
            }
        }
        // Returns the view's layout container rather than the web view itself, so that container
        // is what the fragment attaches.
        return webView.getLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
        NavigationState.currentFragmentTag = getArguments().getString("id_fragment");
        ((MainActivityTablet) getActivity()).setScreenTitle(title);
        currentWebView = webView;
    }

    @Override
    public void onDestroyView() {
        // The field is cleared only if it still holds this fragment's view, so destroying an older
        // fragment does not unhook a newer fragment's view.
        if (currentWebView == webView) {
            currentWebView = null;
        }
        webView.destroy();
        super.onDestroyView();
    }
}
