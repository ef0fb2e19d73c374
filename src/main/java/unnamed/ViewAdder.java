/*
 * Adds one prepared image view to the activity's gallery container with the given layout params
 * when run, so the view can be built elsewhere and attached later.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;

import net.bridario.core.v1.m3.ui.DetailNotificationActivity;

final class ViewAdder implements Runnable {
	final DetailLoadTask parent;
	final ImageView imageView;
	final LinearLayout.LayoutParams params;
			    
	ViewAdder(DetailLoadTask loader, ImageView imgView, LinearLayout.LayoutParams layoutParams) {
		parent=loader;
		imageView=imgView;
		params=layoutParams;		
	} 
	    
	public final void run() {	    	
		DetailNotificationActivity.getGalleryContainer(parent.activity).addView(imageView, params);			        
    }
}
