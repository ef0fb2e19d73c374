/*
 * Image loading listener tied to PhotoGalleryAdapter; all of its loading behaviour comes from
 * FallbackImageListener.
 */
package unnamed;

/** Loading listener for the gallery photos of PhotoGalleryAdapter; a failed load shows the default image. */
public final class PhotoLoadListener extends FallbackImageListener {
    final PhotoGalleryAdapter owner;

    public PhotoLoadListener(PhotoGalleryAdapter owner) {
        this.owner = owner;
    }
}
