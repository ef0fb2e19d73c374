/*
 * Handles pull-to-refresh on the product scroll view. With a connection it starts
 * ProductsLoadTask2 for the next page of the current category, and that task ends the refresh
 * animation in its onPostExecute. Without a connection it ends the refresh itself, hides the
 * search container, closes the drawer and shows the no-internet fragment.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import net.bridario.core.v2.tablet.ShopTabletActivity;
import net.bridario.core.v2.tablet.shop.NoInternetTabletFragment;
import net.bridario.core.v2.tablet.shop.ProductosTabletFragment;

/* Refrescar la pagina */

public final class ProductosRefreshListener implements PullToRefreshBase.OnRefreshListener<ScrollView> {


    final ProductosTabletFragment fragment;
    final Bundle savedState;
    
    public ProductosRefreshListener(ProductosTabletFragment productostabletfragment, Bundle savedInstanceState) {
        fragment = productostabletfragment;
    	savedState = savedInstanceState;
    }
    
    @Override
    public final void onRefresh(PullToRefreshBase<ScrollView> pulltorefreshbase){
        // The else further down pairs with this outer check. The inner else is reached only if the
        // second check finds no connection after the first found one.
        if(AppUtils.isNetworkAvailable(fragment.getActivity()))
    	if (AppUtils.isNetworkAvailable(fragment.getActivity())) {
    	try
    	{
    		// The URL uses the category id, a limit of 50, the current offset and the language.
    		// ProductsLoadTask2 adds each load's count to the offset, so a full first page moves
    		// the offset from 0 to 50.
    		new ProductsLoadTask2(fragment).execute(new String[] {
    		"http://www.shopapi.example/api/shop/productsbycat/format/json/id/"+ProductosTabletFragment.getCategoryId(fragment)+"/limit/50/offset/"+ProductosTabletFragment.getOffset(fragment)+"/language/"+ProductosTabletFragment.getLanguage2(fragment)+"/format/json"
    		});
    	}
    	catch(Exception er){
        	
    	}
    	}
        else
        {
        	ProductosTabletFragment.getSearchContainer(fragment).setVisibility(View.GONE);
            NoInternetTabletFragment nointernetfragmenttablet = new NoInternetTabletFragment();
            ((ShopTabletActivity)(fragment.getActivity())).closeDrawer();
            ((ShopTabletActivity)(fragment.getActivity())).showFragment(nointernetfragmenttablet);
        }
        else
        {
        	// Here no load task runs to finish the refresh, so the spinner has to be stopped
        	// directly.
        	ProductosTabletFragment.getScrollView(fragment).onRefreshComplete();
        	ProductosTabletFragment.getSearchContainer(fragment).setVisibility(View.GONE);
            NoInternetTabletFragment nointernetfragmenttablet = new NoInternetTabletFragment();
            ((ShopTabletActivity)(fragment.getActivity())).closeDrawer();
            ((ShopTabletActivity)(fragment.getActivity())).showFragment(nointernetfragmenttablet);
        }
    }
}
