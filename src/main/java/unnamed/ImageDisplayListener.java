/*
 * The two constructors accept either owner type, so the field is typed Object and is only stored.
 */
package unnamed;

/** Loading listener for the notification gallery images of ImageLoadRunnable / ImageViewAdder; a failed load shows the default image. */
public final class ImageDisplayListener extends FallbackImageListener {
    final Object owner;

    public ImageDisplayListener(ImageLoadRunnable owner) {
        this.owner = owner;
    }

    public ImageDisplayListener(ImageViewAdder owner) {
        this.owner = owner;
    }
}
