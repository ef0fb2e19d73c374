/*
 * The notification detail loader posts this runnable for each video or document link. run adds the
 * prepared icon view to the activity's media container with the shared layout params.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;

import net.bridario.core.v1.m4.ui.DetailNotificationActivity;

final class VideoViewAdder3 implements Runnable {
	final NotificationDetailLoader task;
	final ImageView view;
	final LinearLayout.LayoutParams params;

	VideoViewAdder3(NotificationDetailLoader notificationDetailLoader, ImageView imageView,
			LinearLayout.LayoutParams fixedSize) {
		task = notificationDetailLoader;
		view = imageView;
		params = fixedSize;
	}

	@Override
	public final void run() {
		DetailNotificationActivity.getMediaContainer(task.activity).addView(view, params);
	}
}
