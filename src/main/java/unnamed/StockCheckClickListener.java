/*
 * When the network is available, starts a CartAddTask for the activity's current product against
 * the product-stock endpoint keyed by its id. With no network nothing is requested, but the click
 * still vibrates.
 */
package unnamed;

import android.view.View;

import net.bridario.core.v2.ui.shop.DetailProductoActivity;

/** Click en "anadir" del detalle: consulta el stock del producto y CartAddTask lo pone o lo quita del carrito. */
public final class StockCheckClickListener implements View.OnClickListener {
    final DetailProductoActivity activity;

    public StockCheckClickListener(DetailProductoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (AppUtils.isNetworkAvailable(DetailProductoActivity.getAppContext())) {
            try {
                CartAddTask task = new CartAddTask(activity);
                task.setProducto(DetailProductoActivity.getProducto(activity));
                // Any exception while building or starting the task is swallowed, so the click
                // still reaches the vibration below.
                task.execute("http://www.shopserver.example/api/shop/productstockbyid/format/json/id/" + DetailProductoActivity.getProducto(activity).getmId());
            } catch (Exception ignored) {
            }
        }
        AppUtils.vibrate2(DetailProductoActivity.getAppContext());
    }
}
