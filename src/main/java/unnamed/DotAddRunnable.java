/*
 * Adds one pager dot ImageView to the fragment's dots container when run;
 * NotificationLoadTask6.setupPager posts one per image, in index order.
 */
package unnamed;

import android.widget.ImageView;

import net.bridario.core.v2.tablet.fragments.DetailFidelizacionNotificationTabletFragment;

final class DotAddRunnable implements Runnable {
	final NotificationLoadTask6 task;
	final ImageView dotView;
	
	DotAddRunnable(NotificationLoadTask6 task, ImageView dotView) {
		this.task = task;
		this.dotView = dotView;
	}

	@Override
	public final void run() {
		DetailFidelizacionNotificationTabletFragment.getDotsContainer(task.fragment).addView(dotView);
	}
}
