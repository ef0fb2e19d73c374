/*
 * Reuses the inherited failure handling for the stock-change dialog's image; the constructor only
 * records the dialog, and nothing in this class reads it.
 */
package unnamed;

import net.bridario.core.v2.tablet.shop.ChangeStockProductsDialogTablet;

/** Loading listener for the product image of ChangeStockProductsDialogTablet; a failed load shows the default image. */
public final class ProductImageLoadedListener extends FallbackImageListener {
    final ChangeStockProductsDialogTablet owner;

    public ProductImageLoadedListener(ChangeStockProductsDialogTablet owner) {
        this.owner = owner;
    }
}
