/*
 * Holds its SingleImageLoader and otherwise inherits the fallback behaviour for failed image loads
 * unchanged.
 */
package unnamed;

/** Loading listener for the single notification image of SingleImageLoader; a failed load shows the default image. */
public final class SingleImageLoadListener extends FallbackImageListener {
    final SingleImageLoader owner;

    public SingleImageLoadListener(SingleImageLoader owner) {
        this.owner = owner;
    }
}
