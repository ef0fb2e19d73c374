package unnamed;

/**
 * Keeps a reference to the adapter and declares no methods of its own.
 */
final class PhotoLoadCallbacks implements ImageLoadListener2 {
    final PhotoGalleryAdapter adapter;

    PhotoLoadCallbacks(final PhotoGalleryAdapter a) {
        this.adapter = a;
    }

}
