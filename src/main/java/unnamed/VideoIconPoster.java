package unnamed;

import android.widget.ImageView;

import net.bridario.core.v1.m1.ui.DetailNotificationActivity;

/**
 * Adds a video icon to the video container when the activity's handler runs it.
 */
final class VideoIconPoster implements Runnable {
    final NotificationLoadTask2 task;
    final ImageView view;

    VideoIconPoster(NotificationLoadTask2 notificationLoadTask, ImageView imageView) {
        this.task = notificationLoadTask;
        this.view = imageView;
    }

    @Override
    public final void run() {
        DetailNotificationActivity.getVideoContainer(this.task.activity).addView(this.view);
    }
}
