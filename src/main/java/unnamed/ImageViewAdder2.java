/*
 * Runnable that appends one prepared ImageView, with its LinearLayout parameters, to the image
 * container of the owning task's activity. It changes the view hierarchy, so it has to run on the
 * UI thread.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;

import net.bridario.core.v1.m4.ui.DetailFidelizacionNotificationActivity;

final class ImageViewAdder2 implements Runnable
{
	final FidelizacionDetailTask    owner;
	final ImageView                 view;
	final LinearLayout.LayoutParams params;
	
	ImageViewAdder2(final FidelizacionDetailTask task, final ImageView imageView, final LinearLayout.LayoutParams layoutParams)
	{
		owner = task;
		view = imageView;
		params = layoutParams;
	}
	
	public final void run()
	{
		DetailFidelizacionNotificationActivity.getImagesContainer(owner.activity).addView(view, params);
	}
}
