package unnamed;

import net.bridario.core.v2.tablet.shop.ChangeStockProductsDialogTablet;

public final class ChangeStockDialogCallback implements ImageLoadListener2 {
    final ChangeStockProductsDialogTablet dialog;

    public ChangeStockDialogCallback(ChangeStockProductsDialogTablet dialog) {
        this.dialog = dialog;
    }

}
