package unnamed;

import net.bridario.core.v2.ui.shop.DetailProductoActivity;

/** Loading listener for the product image of DetailProductoActivity; a failed load shows the default image. */
public final class ProductDetailLoadingListener extends FallbackImageListener {
    final DetailProductoActivity owner;

    public ProductDetailLoadingListener(DetailProductoActivity owner) {
        this.owner = owner;
    }
}
