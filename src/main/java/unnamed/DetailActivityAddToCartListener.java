/*
 * Click handler for the add-to-cart button on the tablet product detail activity. When the network
 * is available, it starts a DetailActivityStockTask for the current product on the stock-by-id
 * endpoint with the product id appended; without a network, the click does nothing. If creating or
 * starting the task throws, the drawer is closed and a NoInternetTabletFragment is shown in the
 * ShopTabletActivity.
 */
package unnamed;

import android.view.View;

import net.bridario.core.v2.tablet.ShopTabletActivity;
import net.bridario.core.v2.tablet.shop.DetailProductoActivityTablet;
import net.bridario.core.v2.tablet.shop.NoInternetTabletFragment;

public final class DetailActivityAddToCartListener implements View.OnClickListener {
    final DetailProductoActivityTablet activity;

    public DetailActivityAddToCartListener(DetailProductoActivityTablet activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (AppUtils.isNetworkAvailable(DetailProductoActivityTablet.getAppContext())) {
            try {
                // A new task is built on each click, because an AsyncTask instance can be executed
                // only once.
                DetailActivityStockTask task;
                task = new DetailActivityStockTask(activity);
                task.setProduct(DetailProductoActivityTablet.getProduct(activity));
                task.execute("http://www.shop-backend.example/api/shop/productstockbyid/format/json/id/" + DetailProductoActivityTablet.getProduct(activity).getmId());
            } catch (Exception rw) {
                //No hay conexion
                NoInternetTabletFragment noInternet = new NoInternetTabletFragment();
                ((ShopTabletActivity) DetailProductoActivityTablet.getAppContext()).closeDrawer();
                ((ShopTabletActivity) DetailProductoActivityTablet.getAppContext()).showFragment(noInternet);
            }
        }
    }
}
