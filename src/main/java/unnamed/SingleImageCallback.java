package unnamed;

/**
 * Callback de la unica imagen para el loader
 *
 */
final class SingleImageCallback implements ImageLoadListener2 {

    /** Loader padre */
    final SingleImageLoader loader;

    /** Constructor del listener del loader */
    SingleImageCallback(SingleImageLoader parent) {
        // Only stores its loader; this class declares nothing else.
        loader = parent;
    }

}
