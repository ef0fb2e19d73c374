package unnamed;

import net.bridario.core.v2.ui.shop.ImageCarritoDialog;

/**
 * Only keeps the dialog it was created for.
 */
public final class CarritoDialogListener implements DialogCallback {
    public CarritoDialogListener(ImageCarritoDialog dialog) {
        this.dialog = dialog;
    }

    final ImageCarritoDialog dialog;
}
