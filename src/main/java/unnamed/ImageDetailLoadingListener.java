/*
 * Keeps its tablet fragment as owner; all loading behaviour, including the default image on
 * failure, is inherited.
 */
package unnamed;

import net.bridario.core.v2.tablet.fragments.ImageDetailTabletFragmentM1;

/** Loading listener for the detail image of ImageDetailTabletFragmentM1; a failed load shows the default image. */
public final class ImageDetailLoadingListener extends FallbackImageListener {
    final ImageDetailTabletFragmentM1 owner;

    public ImageDetailLoadingListener(ImageDetailTabletFragmentM1 owner) {
        this.owner = owner;
    }
}
