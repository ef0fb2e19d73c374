/*
 * Keeps its dialog as owner and adds nothing to the inherited failure fallback.
 */
package unnamed;

import net.bridario.core.v2.ui.shop.ImageCarritoDialog;

/** Loading listener for the cart image dialog of ImageCarritoDialog; a failed load shows the default image. */
public final class ImageCarritoLoadListener extends FallbackImageListener {
    final ImageCarritoDialog owner;

    public ImageCarritoLoadListener(ImageCarritoDialog owner) {
        this.owner = owner;
    }
}
