/*
 * One gallery entry, run on the thread that views may be touched from: it starts the activity's
 * image loader on the URL at index, passing its options and both listeners, then adds the border
 * view and the image view to the gallery container in that order. Because the image is added after
 * its border, the image params decide how it sits over that frame.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;

import net.bridario.core.v1.m3.ui.DetailNotificationActivity;

final class ImageItemRunnable implements Runnable {
	final DetailLoadTask parent;
	final int index;
	final ImageView imageView;
	final ImageView borderView;
	final LinearLayout.LayoutParams borderParams;
	final LinearLayout.LayoutParams imageParams;
	
    ImageItemRunnable(DetailLoadTask loader, int i, ImageView imgView, ImageView brdView, LinearLayout.LayoutParams brdParams, LinearLayout.LayoutParams imgParams) {
    	parent=loader;
		index=i;
		imageView=imgView;
		borderView=brdView;
		borderParams=brdParams;
		imageParams=imgParams;
    }

    public final void run() {    		    		
		// The index must still be valid for the activity's image-url list when this runs, or get
		// throws IndexOutOfBoundsException.
		parent.activity.imageLoader.displayImage(
				AppUtils.coverUrlOrDefault(DetailNotificationActivity.getImageUrls(parent.activity).get(index)), 
				imageView, parent.activity.imageOptions, new ItemLoadCallback1(this), new ItemLoadCallback(this));
		/** ############## Se añaden las imagenes al contenedor ############ */
		DetailNotificationActivity.getGalleryContainer(parent.activity).addView(borderView, borderParams);
		DetailNotificationActivity.getGalleryContainer(parent.activity).addView(imageView, imageParams);						
    }

}
