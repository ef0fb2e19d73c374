/*
 * Adds only a reference to the owning BannerActivity; all loading behavior comes from
 * FallbackImageListener.
 */
package unnamed;

import net.bridario.core.v1.commons.ui.BannerActivity;

/** Loading listener for the banner images of BannerActivity; a failed load shows the default image. */
public final class BannerImageListener extends FallbackImageListener {
    final BannerActivity owner;

    public BannerImageListener(BannerActivity owner) {
        this.owner = owner;
    }
}
