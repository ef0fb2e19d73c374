/*
 * Only stores its ThumbnailLoader; all loading behaviour comes from FallbackImageListener, because
 * no method is overridden.
 */
package unnamed;

/** Loading listener for the notification gallery thumbnails of ThumbnailLoader; a failed load shows the default image. */
public final class ThumbnailLoadListener extends FallbackImageListener {
    final ThumbnailLoader owner;

    public ThumbnailLoadListener(ThumbnailLoader owner) {
        this.owner = owner;
    }
}
