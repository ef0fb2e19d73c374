package unnamed;

import net.bridario.core.v2.tablet.shop.ImageCarritoDialogTablet;

/**
 * Only stores the dialog and declares no methods of its own.
 */
public final class ImageDialogCallback implements ImageLoadListener2 {
   final ImageCarritoDialogTablet dialog;

   public ImageDialogCallback(ImageCarritoDialogTablet dialog) {
      this.dialog = dialog;
   }
}
