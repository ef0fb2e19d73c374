package unnamed;

/**
 * Load listener for one gallery item. It keeps only the runnable that created it.
 */
final class ItemLoadCallback implements ImageLoadListener2 {
	final ImageItemRunnable parent;
	
   	ItemLoadCallback(ImageItemRunnable runnable) {
    	parent=runnable;
    }	

};
