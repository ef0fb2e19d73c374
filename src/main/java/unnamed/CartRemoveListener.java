/*
 * Handles a cart row's delete button. It deletes the ProductoComprado tagged on the button and
 * removes the row, which is the button's great-grandparent view, from the cart layout. It then
 * reloads the product count from the ShopTabletActivity into the fragment and its counter view,
 * and calls onResume so the fragment redraws.
 */
package unnamed;

import android.view.View;

import net.bridario.core.v2.shop.ProductoComprado;
import net.bridario.core.v2.tablet.ShopTabletActivity;
import net.bridario.core.v2.tablet.shop.CarritoTabletFragment;

public final class CartRemoveListener implements View.OnClickListener {
    final CarritoTabletFragment fragment;

    public CartRemoveListener(CarritoTabletFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        View parent = (View) v.getParent().getParent().getParent();
        //we get clicked product
        ProductoComprado product = (ProductoComprado) v.getTag();
        product.setContext(fragment.getActivity());
        product.delete();
        //Borramos la vista del layout
        CarritoTabletFragment.getCartLayout(fragment).removeView(parent);
        // The count is read after the delete and the view removal, so the counter reflects the
        // cart as it now stands.
        CarritoTabletFragment.setProductCount(fragment, ((ShopTabletActivity)fragment.getActivity()).loadCartCount());
        CarritoTabletFragment.getCartCountView(fragment).setText(String.valueOf(CarritoTabletFragment.getProductCount(fragment)));
        fragment.onResume();
    }
}
