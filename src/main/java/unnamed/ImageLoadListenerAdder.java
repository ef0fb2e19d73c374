package unnamed;

/**
 * Holds only a reference to the runnable that created it; it declares no other members.
 */
final class ImageLoadListenerAdder implements ok {
	final ImageViewAdder3 task;

	ImageLoadListenerAdder(ImageViewAdder3 imageViewAdder3) {
		task = imageViewAdder3;
	}
}
