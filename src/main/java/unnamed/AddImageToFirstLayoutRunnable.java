/*
 * Runnable that appends its ImageView to the detail activity's dots container when run, so callers
 * can post the view insertion to a handler instead of adding it directly.
 */
package unnamed;

import android.widget.ImageView;

import net.bridario.core.v1.m1.ui.DetailFidelizacionNotificationActivity;

public final class AddImageToFirstLayoutRunnable implements Runnable{
		
	final DetailFidelizacionNotificationActivity activity;
	final ImageView imageView;
	
	public AddImageToFirstLayoutRunnable(DetailFidelizacionNotificationActivity activity, ImageView imageView) {
		this.activity = activity;
		this.imageView = imageView;
	}
		
	@Override
	public void run() {
		DetailFidelizacionNotificationActivity.getDotsContainer(activity).addView(imageView);
	}

}
