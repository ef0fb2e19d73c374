package unnamed;

/**
 * Only holds the ImageLoadRunnable it was created for.
 */
final class ImageLoadCallback implements ImageLoadListener2 {

    ImageLoadCallback(ImageLoadRunnable imageloadrunnable) {
        runnable = imageloadrunnable;
    }

    final ImageLoadRunnable runnable;

}
