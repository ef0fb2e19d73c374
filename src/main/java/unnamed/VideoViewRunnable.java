/*
 * Adds one link icon built by NotificationLoadTask3.loadVideos to the activity's gallery container
 * with the params shared by all link icons. Instances are posted through the activity's handler,
 * so the view is added there rather than in doInBackground.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;

import net.bridario.core.v1.m2.ui.DetailFidelizacionNotificationActivity;

final class VideoViewRunnable implements Runnable {

    public final void run() {
        DetailFidelizacionNotificationActivity.getGalleryContainer(task.activity).addView(view, params);
    }

    final NotificationLoadTask3 task;
    final ImageView view;
    final LinearLayout.LayoutParams params;

    VideoViewRunnable(NotificationLoadTask3 notificationloadtask3, ImageView video, LinearLayout.LayoutParams videoParams) {
        task = notificationloadtask3;
        view = video;
        params = videoParams;
    }
}
