/*
 * The failure fallback is inherited unchanged; the fragment reference is only stored and is not
 * used by this listener.
 */
package unnamed;

import net.bridario.core.v2.tablet.fragments.GalleryTabletFragment;

/** Loading listener for the gallery thumbnails of GalleryTabletFragment; a failed load shows the default image. */
public final class GalleryImageLoadingListener extends FallbackImageListener {
    final GalleryTabletFragment owner;

    public GalleryImageLoadingListener(GalleryTabletFragment owner) {
        this.owner = owner;
    }
}
