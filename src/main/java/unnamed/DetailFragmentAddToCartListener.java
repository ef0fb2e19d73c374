/*
 * Click handler for the add-to-cart button on the tablet product detail fragment. When the network
 * is available, it starts a StockCheckTask for the fragment's product on the stock-by-id endpoint
 * with the product id appended; without a network, the click does nothing. If creating or starting
 * the task throws, the drawer is closed and a NoInternetTabletFragment is shown in the
 * ShopTabletActivity.
 */
package unnamed;

import android.view.View;

import net.bridario.core.v2.tablet.ShopTabletActivity;
import net.bridario.core.v2.tablet.shop.DetailProductoTabletFragment;
import net.bridario.core.v2.tablet.shop.NoInternetTabletFragment;

public final class DetailFragmentAddToCartListener implements View.OnClickListener {
    final DetailProductoTabletFragment fragment;

    public DetailFragmentAddToCartListener(DetailProductoTabletFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (AppUtils.isNetworkAvailable(DetailProductoTabletFragment.getActivityContext())) {
            try {
                // A new task is built on each click, because an AsyncTask instance can be executed
                // only once.
                StockCheckTask task;
                task = new StockCheckTask(fragment);
                task.setProduct(DetailProductoTabletFragment.getProduct(fragment));
                task.execute("http://www.shop-backend.example/api/shop/productstockbyid/format/json/id/" + DetailProductoTabletFragment.getProduct(fragment).getmId());
            } catch (Exception rw) {
                //No hay conexion
                NoInternetTabletFragment noInternet = new NoInternetTabletFragment();
                ((ShopTabletActivity) DetailProductoTabletFragment.getActivityContext()).closeDrawer();
                ((ShopTabletActivity) DetailProductoTabletFragment.getActivityContext()).showFragment(noInternet);
            }
        }
    }
}
