/*
 * Shows one of three stored policy texts in a WebView, picked by matching the toolbar title the
 * host activity has already set against three policy string resources. The HTML comes from shared
 * preferences and is wrapped in a fixed page template before loading. On creation the fragment
 * also refreshes the toolbar cart count and makes the cart button open CarritoFragment. With no
 * network, NoInternetFragment is shown instead.
 */
package net.bridario.core.v2.ui.shop;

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

import net.bridario.packpr2752id4066.R;

import unnamed.AppUtils;
import unnamed.SslWarningWebViewClient;
import unnamed.FontApplier;
import unnamed.FontType;
import unnamed.ConfigUtils;

public class WebFragment extends Fragment implements View.OnClickListener{

	private WebView webView;
	
	//LAYOUT CONTAINERS
	private ViewGroup rootNode;
	
	//LAYOUT WIDGETS
	private TextView chartButton;
	private TextView cartCountView;
	private TextView titleView;

    private int cartCount = 0;
	private String title = "";
	
	private Context context;

	private SharedPreferences preferences;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.web_fragment, null);
        context = rootView.getContext();
        
        rootNode = (ViewGroup) rootView.findViewById(R.id.shop_home_menu_rootNode);

		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		//INITIALIZE CHART COUNT
		cartCountView = (TextView)getActivity().findViewById(R.id.shop_home_bar_chart_count);
		
		// Reads the count from the host activity so the badge reflects items added on other
		// screens; the host must be PrincipalActivityShop or this cast throws.
		cartCount = ((PrincipalActivityShop)getActivity()).countCartItems();
		
		//SET NEW CART COUNT
		cartCountView.setText(String.valueOf(cartCount));
		
		FontApplier.applyFont(getActivity(), rootNode, FontType.ROBOTO_MEDIUM);
		
        chartButton = (TextView)getActivity().findViewById(R.id.shop_home_bar_chart);
        chartButton.setTypeface(ConfigUtils.getCategoriesFont(getActivity()));
        chartButton.setOnClickListener(this);
		
		titleView = (TextView)getActivity().findViewById(R.id.titleScreen);
		// The toolbar title is read before any content loads because it alone decides which policy
		// text is shown.
		title = titleView.getText().toString();
		
		webView = (WebView) rootView.findViewById(R.id.webView);
		// Enable Javascript
	    webView.getSettings().setJavaScriptEnabled(true);
	    webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDomStorageEnabled(true);
	    webView.getSettings().setLoadWithOverviewMode(true);
	    webView.getSettings().setUseWideViewPort(true);
	    // The later call wins, so the built-in zoom controls end up off while zoom support stays
	    // on.
	    webView.getSettings().setBuiltInZoomControls(false);
	    webView.getSettings().setSupportZoom(true);
	    
	    // Page loading and SSL events go through SslWarningWebViewClient, built with this view's
	    // context.
	    webView.setWebViewClient(new SslWarningWebViewClient(context));
	    
	    // Fixed page head with a device-width viewport and a justified body; videoWrapper's 56.25%
	    // bottom padding is 9/16, which keeps embedded iframes at a 16:9 ratio at any width.
	    String htmlTextInit = "<html><meta charset='UTF-8'><head><meta name='viewport' content='width=device-width, initial-scale=1, maximum-scale=1'><style>.imgresponsive { width:100%; height:auto; } .videoWrapper { position: relative; padding-bottom: 56.25%; padding-top: 25px; height: 0; } .videoWrapper iframe { position: absolute; top: 0; left: 0; width: 100%; height: 100%; }</style></head><body style='text-align:justify;color:black;font-size:16;margin: 0px 0px 0px 0px; padding:10px !important;'>";
	    
	    String htmlText = "";
	    
	    String htmlTextEnd = "</body></html>";
	    
	    //JUST LOAD THE CONTENT IF THERE IS INTERNET
	    if(AppUtils.isNetworkAvailable(getActivity())){
		    // The preference keys SHIP_PRIVACY, SHIP_POLICY and SHIP_SALES hold stored HTML, and a
		    // missing key yields an empty body inside the template.
		    if(title.equals(getActivity().getResources().getString(R.string.privacy_policy))){
		    	//PRIVACY POLICY SELECTED, LET'S LOAD THE SAVED DATA
		    	htmlText = preferences.getString("SHIP_PRIVACY", "");
		        //LOAD HTML
		    	webView.loadDataWithBaseURL(null, htmlTextInit + htmlText + htmlTextEnd, "text/html", "UTF-8", null);
	
		    }else if(title.equals(getActivity().getResources().getString(R.string.send_policy))){
		    	//SEND POLICY SELECTED
		    	htmlText = preferences.getString("SHIP_POLICY", "");
		        //LOAD HTML
		    	webView.loadDataWithBaseURL(null, htmlTextInit + htmlText + htmlTextEnd, "text/html", "UTF-8", null);
	
		    }else if(title.equals(getActivity().getResources().getString(R.string.sales_policy))){
		    	//SELL POLICY SELECTED
		    	htmlText = preferences.getString("SHIP_SALES", "");
		        //LOAD HTML
		    	webView.loadDataWithBaseURL(null, htmlTextInit + htmlText + htmlTextEnd, "text/html", "UTF-8", null);
		    }else{
		    	//NO POLICY MATCHED, LOAD AN EMPTY PAGE
		    	webView.loadDataWithBaseURL(null, htmlText, "text/html", "UTF-8", null);
		    }

	    }else{
	    	//NO INTERNET, SHOW MESSAGE AND CLOSE DRAWER
	    	Fragment newFragment = new NoInternetFragment();
			((PrincipalActivityShop)getActivity()).closeDrawer();
			((PrincipalActivityShop)getActivity()).showFragment(newFragment);
	    }
		
		return rootView;
		
		}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
	}
	
	@Override
    public void onClick(View view) {

        try {

            Bundle bundle = new Bundle();
            bundle.putString("titulo", "Carrito");
            Fragment newFragment = new CarritoFragment();
            newFragment.setArguments(bundle);
            ((PrincipalActivityShop)getActivity()).closeDrawer();
            ((PrincipalActivityShop)getActivity()).showFragment(newFragment);
        } catch (Exception ignored) {
        }
    }

}
