/*
 * Opens ImageCarritoDialogTablet for one cart row's product, passing under the "UrlImagen" extra a
 * full image URL built from the shop server base and the product's relative image link. It then
 * gives haptic feedback.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import net.bridario.core.v2.shop.ProductoComprado;
import net.bridario.core.v2.tablet.shop.CarritoTabletFragment;
import net.bridario.core.v2.tablet.shop.ImageCarritoDialogTablet;

/** Click en la imagen de una fila del carrito: la muestra a pantalla completa. */
public final class ProductImageClickListener2 implements View.OnClickListener {
    final CarritoTabletFragment fragment;
    /**
     * The link is read from this product at click time, not at construction.
     */
    final ProductoComprado product;

    public ProductImageClickListener2(CarritoTabletFragment fragment, ProductoComprado product) {
        this.fragment = fragment;
        this.product = product;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), ImageCarritoDialogTablet.class);
        intent.putExtra("UrlImagen", "https://www.shopserver.example/" + product.getLink_img());
        fragment.startActivity(intent);
        // Both the activity start and the vibration use the fragment's current activity, so the
        // fragment must still be attached when the row is clicked.
        AppUtils.vibrate2(fragment.getActivity());
    }
}
