/*
 * Stores its phone detail fragment; the inherited failure handler supplies the default image.
 */
package unnamed;

import net.bridario.core.v2.ui.ImageDetailFragmentM1;

/** Loading listener for the detail image of ImageDetailFragmentM1; a failed load shows the default image. */
public final class ImageLoadingListener2 extends FallbackImageListener {
    final ImageDetailFragmentM1 owner;

    public ImageLoadingListener2(ImageDetailFragmentM1 owner) {
        this.owner = owner;
    }
}
