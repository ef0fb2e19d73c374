package unnamed;

import android.widget.ImageView;

import net.bridario.core.v1.m1.ui.DetailNotificationActivity;

/**
 * Appends one ImageView to the activity's actions layout when run. Posting it to a handler defers
 * the insertion until the UI thread reaches it.
 */
public final class DotViewAdder implements Runnable {
    final DetailNotificationActivity activity;
    final ImageView view;

    public DotViewAdder(DetailNotificationActivity activity, ImageView imageView) {
        this.activity = activity;
        this.view = imageView;
    }

    @Override
    public final void run() {
        DetailNotificationActivity.getActionsLayout(this.activity).addView(this.view);
    }
}
