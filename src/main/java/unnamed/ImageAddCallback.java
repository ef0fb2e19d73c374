package unnamed;

/**
 * Second listener passed to displayImage; it declares no methods of its own.
 */
final class ImageAddCallback
        implements ImageLoadListener2
{

    final ImageViewAdder adder;

    ImageAddCallback(ImageViewAdder adder)
    {
        this.adder = adder;
    }
}
