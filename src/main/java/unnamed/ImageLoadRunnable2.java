/*
 * Loads the first entry of the activity's image-url list into the single image view through the
 * activity's image loader; the list must be non-empty when this runs, or get(0) throws.
 */
package unnamed;

import net.bridario.core.v1.m3.ui.DetailNotificationActivity;

final class ImageLoadRunnable2 implements Runnable {
	final DetailLoadTask parent;
	
    ImageLoadRunnable2(DetailLoadTask loader) {
    	parent=loader;
    }

    public final void run() {
    	parent.activity.imageLoader.displayImage(
				AppUtils.coverUrlOrDefault(DetailNotificationActivity.getImageUrls(parent.activity).get(0)), 
				DetailNotificationActivity.getSingleImage(parent.activity),
				parent.activity.imageOptions, new ImageLoadCallback1(this), new ImageLoadCallback2(this));
    }
}
