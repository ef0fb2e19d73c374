/*
 * Appends one prepared page-indicator ImageView to the activity's dots container when run;
 * NotificationLoadTask.setupPager builds each dot and posts one of these per image through the
 * activity handler.
 */
package unnamed;

import android.widget.ImageView;

import net.bridario.core.v1.m1.ui.DetailFidelizacionNotificationActivity;

final class AddDotRunnable implements Runnable
{
	final ImageView view;
	final NotificationLoadTask owner;
	
	AddDotRunnable(NotificationLoadTask owner, ImageView view)
	{
		this.owner = owner;
		this.view = view;
	}
	
	@Override
	public final void run()
	{
		DetailFidelizacionNotificationActivity.getDotsContainer(owner.activity).addView(view);
	}
}
