/*
 * Adds one attachment icon to the fragment's data container when run;
 * NotificationLoadTask6.setupVideos posts one per link through the fragment's handler, so icons
 * are added after that method returns.
 */
package unnamed;

import android.widget.ImageView;

import net.bridario.core.v2.tablet.fragments.DetailFidelizacionNotificationTabletFragment;

final class AttachmentAddRunnable implements Runnable {
	final NotificationLoadTask6 task;
	final ImageView attachmentView;
	
	AttachmentAddRunnable(NotificationLoadTask6 task, ImageView attachmentView) {
		this.task = task;
		this.attachmentView = attachmentView;
	}

	@Override
	public final void run() {
		DetailFidelizacionNotificationTabletFragment.getDataContainer(task.fragment).addView(attachmentView);
	}
}
