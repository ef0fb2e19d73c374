package unnamed;

import android.widget.ImageView;

import net.bridario.core.v1.m1.ui.DetailNotificationActivity;

/**
 * Runs on the UI thread to append one page dot built by setupImagePager to the actions layout.
 * Dots are queued in posting order, so they appear left to right by image index.
 */
final class DotViewPoster implements Runnable {
    final NotificationLoadTask2 task;
    final ImageView view;

    DotViewPoster(NotificationLoadTask2 notificationLoadTask, ImageView imageView) {
        this.task = notificationLoadTask;
        this.view = imageView;
    }

    @Override
    public final void run() {
        DetailNotificationActivity.getActionsLayout(this.task.activity).addView(this.view);
    }
}
