package unnamed;

/**
 * Callback del thumbnail para el loader
 *
 */
final class ThumbnailCallback implements ImageLoadListener2 {

    /** Loader padre */
    final ThumbnailLoader loader;

    /** Constructor del listener del loader */
    ThumbnailCallback(ThumbnailLoader parent) {
        // Only stores its loader; this class declares nothing else.
        loader = parent;
    }

}
