package unnamed;

import android.widget.ImageView;

import net.bridario.core.v1.m1.ui.DetailNotificationActivity;

/**
 * Appends one ImageView to the activity's video container when run. Queuing it through a handler
 * defers the add to the UI thread.
 */
public final class ThumbnailViewAdder implements Runnable {
    final DetailNotificationActivity activity;
    final ImageView view;

    public ThumbnailViewAdder(DetailNotificationActivity activity, ImageView imageView) {
        this.activity = activity;
        this.view = imageView;
    }

    @Override
    public final void run() {
        DetailNotificationActivity.getVideoContainer(this.activity).addView(this.view);
    }
}
