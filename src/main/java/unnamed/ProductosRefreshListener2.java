/*
 * Reacts to a pull-to-refresh on the product scroll view. With no network, it stops the refresh
 * indicator, hides search, closes the drawer and swaps in a NoInternetFragment. Otherwise it
 * starts a ProductListTask for the fragment's current category, offset and language.
 */
package unnamed;

import android.view.View;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import net.bridario.core.v2.ui.shop.NoInternetFragment;
import net.bridario.core.v2.ui.shop.PrincipalActivityShop;
import net.bridario.core.v2.ui.shop.ProductosFragment;

public final class ProductosRefreshListener2 implements PullToRefreshBase.OnRefreshListener<ScrollView> {
	final ProductosFragment fragment;

	public ProductosRefreshListener2(ProductosFragment productosfragment) {
		fragment = productosfragment;
	}

	@Override
	public final void onRefresh(PullToRefreshBase<ScrollView> pulltorefreshbase) {
		// Ending the refresh here keeps the indicator from spinning when no request will be made.
		if (!AppUtils.isNetworkAvailable(fragment.getActivity())) {
			ProductosFragment.getRefreshScrollView(fragment).onRefreshComplete();
			ProductosFragment.getSearchContainer(fragment).setVisibility(View.GONE);
			NoInternetFragment nointernetfragment = new NoInternetFragment();
			((PrincipalActivityShop) fragment.getActivity()).closeDrawer();
			((PrincipalActivityShop) fragment.getActivity()).showFragment(nointernetfragment);
		} else if (!AppUtils.isNetworkAvailable(fragment.getActivity())) {
			ProductosFragment.getSearchContainer(fragment).setVisibility(View.GONE);
			NoInternetFragment nointernetfragment1 = new NoInternetFragment();
			((PrincipalActivityShop) fragment.getActivity()).closeDrawer();
			((PrincipalActivityShop) fragment.getActivity()).showFragment(nointernetfragment1);
		} else {
			try {
				ProductListTask productlisttask = new ProductListTask(fragment);
				String as[] = new String[1];
				// Each request asks for a limit of 50 products at the fragment's current offset,
				// e.g. category 4 at offset 50 gives .../id/4/limit/50/offset/50/language/...
				as[0] = (new StringBuilder())
						.append("http://www.shopapi.example/api/shop/productsbycat/format/json/id/")
						.append(ProductosFragment.getCategoryId(fragment)).append("/limit/50/offset/")
						.append(ProductosFragment.getOffset(fragment)).append("/language/")
						.append(ProductosFragment.getLanguageCode(fragment)).append("/format/json").toString();
				// Any exception thrown while building the URL or starting the task is caught and
				// ignored.
				productlisttask.execute(as);
			} catch (Exception exception) {
			}
		}
	}
}
