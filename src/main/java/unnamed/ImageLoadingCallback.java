/*
 * Subclass that holds an owner and overrides nothing; a failed load goes through the inherited
 * fallback.
 */
package unnamed;

/** Loading listener for the notification media images of ImageViewAdder3; a failed load shows the default image. */
public final class ImageLoadingCallback extends FallbackImageListener {
    final ImageViewAdder3 owner;

    public ImageLoadingCallback(ImageViewAdder3 owner) {
        this.owner = owner;
    }
}
