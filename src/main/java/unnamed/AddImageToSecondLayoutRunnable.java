/*
 * When run, appends its ImageView to the detail activity's data container, so the insertion can be
 * posted and run later rather than done at once.
 */
package unnamed;

import android.widget.ImageView;

import net.bridario.core.v1.m1.ui.DetailFidelizacionNotificationActivity;

public final class AddImageToSecondLayoutRunnable implements Runnable{
		
	final DetailFidelizacionNotificationActivity activity;
	final ImageView imageView;
	
	public AddImageToSecondLayoutRunnable(DetailFidelizacionNotificationActivity activity, ImageView imageView) {
		this.activity = activity;
		this.imageView = imageView;
	}
		
	@Override
	public void run() {
		DetailFidelizacionNotificationActivity.getDataContainer(activity).addView(imageView);
	}

}
