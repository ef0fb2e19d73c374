/*
 * Stores its row loader and adds nothing beyond the inherited failure fallback.
 */
package unnamed;

/** Loading listener for the notification gallery images of ImageRowLoader; a failed load shows the default image. */
public final class ImageLoadListener extends FallbackImageListener {
    final ImageRowLoader owner;

    public ImageLoadListener(ImageRowLoader owner) {
        this.owner = owner;
    }
}
