/*
 * Shows one of three shop policies as HTML in a WebView and links the toolbar cart button to the
 * cart. The policy is picked by comparing the host's current toolbar title with the
 * privacy_policy, send_policy and sales_policy strings, so the title must be set before this view
 * is created. The matching HTML from the SHIP_PRIVACY, SHIP_POLICY or SHIP_SALES preference is
 * wrapped in a page shell and loaded. Without network the host shows NoInternetTabletFragment
 * instead.
 */
package net.bridario.core.v2.tablet.shop;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import net.bridario.core.v2.tablet.ShopTabletActivity;
import net.bridario.packpr2752id4066.R;

import unnamed.FontApplier;
import unnamed.FontType;
import unnamed.AppUtils;
import unnamed.SslWarningWebViewClient;
import unnamed.ConfigUtils;

public class WebShopTabletFragment extends Fragment implements View.OnClickListener {

    /*******************
     **  LOCAL VARS   *
     *******************/

    private WebView webView;
    private ViewGroup rootLayout;
    private TextView cartCountText;
    private TextView chartButton;
    private int cartCount = 0;
    private TextView titleText;
    private String title = "";
    private SharedPreferences prefs;
    private Context context;

    /*******************
     **  CONTROL GUI   *
     *******************/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.web_fragment,null);
        // Taken from the inflated view and later handed to SslWarningWebViewClient.
        context = view.getContext();
        rootLayout = (ViewGroup) view.findViewById(R.id.shop_home_menu_rootNode);

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        cartCountText = (TextView) getActivity().findViewById(R.id.shop_home_bar_chart_count);
        // Read once when the view is built. This fragment does not refresh the badge afterwards.
        cartCount = ((ShopTabletActivity)getActivity()).loadCartCount();
        cartCountText.setText(String.valueOf(cartCount));

        // Aplicamos las fuentes
        FontApplier.applyFont(getActivity(), rootLayout, FontType.ROBOTO_MEDIUM);

        chartButton = (TextView) getActivity().findViewById(R.id.shop_home_bar_chart);
        chartButton.setTypeface(ConfigUtils.getCategoriesFont(getActivity()));
        chartButton.setOnClickListener(this);

        titleText = (TextView) getActivity().findViewById(R.id.titleScreen);
        // The title is read here, not set, so this fragment shows whichever policy the host named
        // before creating it.
        title = titleText.getText().toString();

        webView = (WebView) view.findViewById(R.id.webView);

        // JavaScript and DOM storage are turned on for the stored HTML.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDomStorageEnabled(true);

        // Overview mode with a wide viewport fits the page to the screen width when it loads.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        // This false overrides the true set above. The final settings are built-in zoom controls
        // off and zoom support on.
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(true);

        webView.setWebViewClient(new SslWarningWebViewClient(context));

        // Stays empty when the title matches none of the three policy strings, and then an empty
        // page is loaded.
        String html = "";

        if(AppUtils.isNetworkAvailable(getActivity())) {

            if (title.equals(getActivity().getResources().getString(R.string.privacy_policy))) {

                // The viewport meta fixes the scale at 1, and .imgresponsive stretches images to
                // the full width. The videoWrapper box keeps embedded videos at 16:9, because a
                // bottom padding of 56.25% of the width equals 9/16.
                html = "<html>" +
                        "<meta charset='UTF-8'>" +
                        "<head>" +
                        "<meta name='viewport' content='width=device-width, initial-scale=1, maximum-scale=1'>" +
                        "<style>" +
                        ".imgresponsive { width:100%; height:auto; } " +
                        ".videoWrapper { position: relative; padding-bottom: 56.25%; padding-top: 25px; height: 0; } " +
                        ".videoWrapper iframe { position: absolute; top: 0; left: 0; width: 100%; height: 100%; }" +
                        "</style>" +
                        "</head>" +
                        "<body style='text-align:justify;color:black;font-size:16;margin: 0px 0px 0px 0px; padding:10px !important;'>" +
                        prefs.getString("SHIP_PRIVACY","") +
                        "</body>" +
                        "</html>";

            } else if (title.equals(getActivity().getResources().getString(R.string.send_policy))) {
                // Same shell as above, with the SHIP_POLICY preference as the body, which is empty
                // when that preference is unset.
                html = "<html>" +
                        "<meta charset='UTF-8'>" +
                        "<head>" +
                        "<meta name='viewport' content='width=device-width, initial-scale=1, maximum-scale=1'>" +
                        "<style>" +
                        ".imgresponsive { width:100%; height:auto; } " +
                        ".videoWrapper { position: relative; padding-bottom: 56.25%; padding-top: 25px; height: 0; } " +
                        ".videoWrapper iframe { position: absolute; top: 0; left: 0; width: 100%; height: 100%; }" +
                        "</style>" +
                        "</head>" +
                        "<body style='text-align:justify;color:black;font-size:16;margin: 0px 0px 0px 0px; padding:10px !important;'>" +
                        prefs.getString("SHIP_POLICY", "") +
                        "</body>" +
                        "</html>";
            } else if (title.equals(getActivity().getResources().getString(R.string.sales_policy))) {
                // Same shell again, with the SHIP_SALES preference as the body.
                html = "<html>" +
                        "<meta charset='UTF-8'>" +
                        "<head>" +
                        "<meta name='viewport' content='width=device-width, initial-scale=1, maximum-scale=1'>" +
                        "<style>" +
                        ".imgresponsive { width:100%; height:auto; } " +
                        ".videoWrapper { position: relative; padding-bottom: 56.25%; padding-top: 25px; height: 0; } " +
                        ".videoWrapper iframe { position: absolute; top: 0; left: 0; width: 100%; height: 100%; }" +
                        "</style>" +
                        "</head>" +
                        "<body style='text-align:justify;color:black;font-size:16;margin: 0px 0px 0px 0px; padding:10px !important;'>" +
                        prefs.getString("SHIP_SALES", "") +
                        "</body>" +
                        "</html>";
            }

            // Loaded as a UTF-8 string, with no base URL and no history URL.
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        } else {

            // In the no-network branch the drawer closes and the host swaps in the no-internet
            // fragment. The inflated view is still returned below.
            NoInternetTabletFragment noInternetFalSnack = new NoInternetTabletFragment();
            ((ShopTabletActivity)getActivity()).closeDrawer();
            (((ShopTabletActivity) getActivity())).showFragment(noInternetFalSnack);
        }


        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v)
    {
        // Only the cart button uses this listener, so every click opens the cart fragment titled
        // Carrito. Any exception is caught and dropped.
        try {
            Bundle x = new Bundle();
            x.putString("titulo","Carrito");
            CarritoTabletFragment carritoFragment = new CarritoTabletFragment();
            carritoFragment.setArguments(x);
            ((ShopTabletActivity)getActivity()).closeDrawer();
            (((ShopTabletActivity) getActivity())).showFragment(carritoFragment);
        } catch (Exception e) {
        }
    }
}
