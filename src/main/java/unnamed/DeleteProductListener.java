/*
 * Click handler for a cart row's delete control. It deletes the product stored as the view's tag,
 * removes the row and refreshes the cart count the fragment shows.
 */
package unnamed;

import android.view.View;

import net.bridario.core.v2.shop.ProductoComprado;
import net.bridario.core.v2.ui.shop.PrincipalActivityShop;
import net.bridario.core.v2.ui.shop.CarritoFragment;

public final class DeleteProductListener implements View.OnClickListener {
    final CarritoFragment fragment;

    public DeleteProductListener(CarritoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // The row is the clicked view's great-grandparent, so a change in how deeply the row
        // layout is nested would remove the wrong view.
        View parent = (View) v.getParent().getParent().getParent();
        //we get clicked product
        ProductoComprado product = (ProductoComprado) v.getTag();
        product.setContext(fragment.getActivity());
        product.delete();
        //Borramos la vista del layout
        CarritoFragment.getCartLayout(fragment).removeView(parent);
        CarritoFragment.setProductCount(fragment, ((PrincipalActivityShop) fragment.getActivity()).countCartItems());
        CarritoFragment.getCartCountView(fragment).setText(String.valueOf(CarritoFragment.getProductCount(fragment)));
        fragment.onResume();
    }
}
