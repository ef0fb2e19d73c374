/*
 * Appends one prepared media icon to the activity's data container when run;
 * NotificationLoadTask.showVideos builds each icon and posts one of these per URL through the
 * activity handler.
 */
package unnamed;

import android.widget.ImageView;

import net.bridario.core.v1.m1.ui.DetailFidelizacionNotificationActivity;

final class AddVideoRunnable implements Runnable
{
	final ImageView view;
	final NotificationLoadTask owner;
	
	AddVideoRunnable(NotificationLoadTask owner, ImageView view)
	{
		this.owner = owner;
		this.view = view;
	}
	
	@Override
	public final void run()
	{
		DetailFidelizacionNotificationActivity.getDataContainer(owner.activity).addView(view);
	}
}
