/*
 * Adds only a reference to the owning BannerTabletFragment; all loading behavior comes from
 * FallbackImageListener.
 */
package unnamed;

import net.bridario.core.v2.tablet.fragments.BannerTabletFragment;

/** Loading listener for the banner images of BannerTabletFragment; a failed load shows the default image. */
public final class BannerImageCallback extends FallbackImageListener {
    final BannerTabletFragment owner;

    public BannerImageCallback(BannerTabletFragment owner) {
        this.owner = owner;
    }
}
