/*
 * Ties the inherited FallbackImageListener loading behaviour to the CarritoFragment that built it;
 * this class adds no behaviour of its own.
 */
package unnamed;

import net.bridario.core.v2.ui.shop.CarritoFragment;

/** Loading listener for the cart product covers of CarritoFragment; a failed load shows the default image. */
public final class CarritoImageLoadingListener extends FallbackImageListener {
    final CarritoFragment owner;

    public CarritoImageLoadingListener(CarritoFragment owner) {
        this.owner = owner;
    }
}
