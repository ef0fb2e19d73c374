package unnamed;

/**
 * Holds a reference to the owning task only and declares no callback methods of its own.
 */
final class SecondListImageFailureCallback implements ImageLoadListener2 {
    final ProductListTask owner;

    SecondListImageFailureCallback(ProductListTask task) {
        owner = task;
    }

}
