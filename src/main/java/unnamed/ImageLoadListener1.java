/*
 * Holds its booking task as owner; all failure handling is inherited.
 */
package unnamed;

/** Loading listener for the booking header image of LoadBookingsTask; a failed load shows the default image. */
public final class ImageLoadListener1 extends FallbackImageListener {
    final LoadBookingsTask owner;

    public ImageLoadListener1(LoadBookingsTask owner) {
        this.owner = owner;
    }
}
