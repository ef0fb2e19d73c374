/*
 * The failure fallback is inherited unchanged; the dialog reference is only stored and is not read
 * by this listener.
 */
package unnamed;

import net.bridario.core.v2.tablet.shop.ImageCarritoDialogTablet;

/** Loading listener for the cart image dialog of ImageCarritoDialogTablet; a failed load shows the default image. */
public final class DialogImageLoadListener extends FallbackImageListener {
    final ImageCarritoDialogTablet owner;

    public DialogImageLoadListener(ImageCarritoDialogTablet owner) {
        this.owner = owner;
    }
}
