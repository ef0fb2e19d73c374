/*
 * Handles taps on the add-to-cart area of a row built by ProductListTask's first loop. If the
 * product has stock and a network connection is available, it gives the product and row to a new
 * CartToggleTask. It then starts that task with a stock-by-id request for the product's id.
 * Without a network the tap does nothing.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import net.bridario.core.v2.shop.ProductoComprado;
import net.bridario.core.v2.ui.shop.ProductosFragment;
import net.bridario.packpr2752id4066.R;

final class AddToCartClickListener2 implements View.OnClickListener {
    final ProductListTask owner;
    /**
     * This is the row's quantity-1 copy made by ProductListTask, so the stock tested here is the
     * value copied when the row was built, not a fresh server value.
     */
    final ProductoComprado product;
    final LinearLayout row;

    AddToCartClickListener2(ProductListTask productlisttask,
                           ProductoComprado productocomprado, LinearLayout linearlayout) {
        owner = productlisttask;
        product = productocomprado;
        row = linearlayout;
    }

    @Override
    public final void onClick(View view) {
        // An out-of-stock product only shows a short toast, and no request is made.
        if (product.getmStock() == 0) {
            Toast.makeText(owner.fragment.getActivity(), owner.fragment.getActivity()
                    .getResources().getString(R.string.no_more_stock), Toast.LENGTH_SHORT)
                    .show();
        } else {
            if (AppUtils.isNetworkAvailable(ProductosFragment.getViewContext(owner.fragment))) {
                try {
                    CartToggleTask cartToggleTask = new CartToggleTask(owner.fragment);
                    cartToggleTask.setProduct(product);
                    cartToggleTask.setItemView(row);
                    cartToggleTask.execute(new String[]{"http://www.shopserver.example/api/shop/productstockbyid/format/json/id/" + product.getmId()});
                } catch (Exception Exception) {
                }
            }
        }
    }
}
