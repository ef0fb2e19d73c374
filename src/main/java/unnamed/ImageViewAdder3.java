/*
 * The notification detail loader posts this runnable to the activity's handler once per image. It
 * starts loading the URL at its index in the activity's image list. It then adds a border view and
 * the image view to the media container.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;

import net.bridario.core.v1.m4.ui.DetailNotificationActivity;

final class ImageViewAdder3 implements Runnable {
	final NotificationDetailLoader task;
	final int index;
	final ImageView view;
	final ImageView borderView;
	final LinearLayout.LayoutParams params;
	final LinearLayout.LayoutParams params1;

	ImageViewAdder3(NotificationDetailLoader notificationDetailLoader, int i, ImageView imageView, ImageView borderUI,
			LinearLayout.LayoutParams fixedSize, LinearLayout.LayoutParams fixedSizeBorder) {
		task = notificationDetailLoader;
		index = i;
		view = imageView;
		borderView = borderUI;
		params = fixedSize;
		params1 = fixedSizeBorder;
	}

	@Override
	public final void run() {
		task.activity.imageLoader.displayImage(
				AppUtils.coverUrlOrDefault((String) DetailNotificationActivity.getImageUrls(task.activity).get(index)),
				view, task.activity.displayOptions, new ImageLoadingCallback(this), new ImageLoadListenerAdder(this));
		// The border goes in first with params (160x140 dp, 9 dp right margin). The image goes in
		// second with params1 (150x130 dp, -164 dp left margin), which pulls it back so it starts
		// 5 dp inside the border.
		DetailNotificationActivity.getMediaContainer(task.activity).addView(borderView, params);
		DetailNotificationActivity.getMediaContainer(task.activity).addView(view, params1);
	}
}
