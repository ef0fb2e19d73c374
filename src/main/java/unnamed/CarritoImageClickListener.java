/*
 * Opens a full-screen image screen when a cart row's picture is tapped, passing the product's
 * image address, then gives the user a short vibration.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import net.bridario.core.v2.shop.ProductoComprado;
import net.bridario.core.v2.ui.shop.CarritoFragment;
import net.bridario.core.v2.ui.shop.ImageCarritoDialog;

/** Click en la imagen de una fila del carrito: la muestra a pantalla completa. */
public final class CarritoImageClickListener implements View.OnClickListener {
    final CarritoFragment fragment;
    final ProductoComprado product;

    public CarritoImageClickListener(CarritoFragment fragment, ProductoComprado product) {
        this.fragment = fragment;
        this.product = product;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), ImageCarritoDialog.class);
        // The product's image link is relative, so it is appended to the shop server's base
        // address; ImageCarritoDialog reads it from the "UrlImagen" extra.
        intent.putExtra("UrlImagen", "https://www.shop-backend.example/" + product.getLink_img());
        fragment.startActivity(intent);
        // Vibration comes after the start request, so it happens whether or not the new screen has
        // appeared yet.
        AppUtils.vibrate2(fragment.getActivity());
    }
}
