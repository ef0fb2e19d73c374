/*
 * The owner is only stored; all behaviour is inherited from FallbackImageListener.
 */
package unnamed;

/** Loading listener for the single notification image of ImageLoadRunnable2; a failed load shows the default image. */
public final class ImageLoadCallback1 extends FallbackImageListener {
    final ImageLoadRunnable2 owner;

    public ImageLoadCallback1(ImageLoadRunnable2 owner) {
        this.owner = owner;
    }
}
