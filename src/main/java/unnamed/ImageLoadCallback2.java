package unnamed;

/**
 * Load listener tied to the runnable that created it. It declares no members beyond that
 * reference.
 */
final class ImageLoadCallback2 implements ImageLoadListener2 {
	final ImageLoadRunnable2 parent;
	
    ImageLoadCallback2(ImageLoadRunnable2 runnable) {
   		parent=runnable;
   	}

};
