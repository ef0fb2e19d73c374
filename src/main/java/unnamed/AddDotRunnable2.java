package unnamed;

import android.widget.ImageView;

import net.bridario.core.v2.tablet.fragments.DetailNotificationActivityTabletFragment;

/**
 * Adds one pager dot to the dots container when the fragment's handler runs it.
 */
final class AddDotRunnable2 implements Runnable {
    final ImageView dot;
    final LoadDetailTask task;

    AddDotRunnable2(LoadDetailTask task, ImageView dot) {
        this.task = task;
        this.dot = dot;
    }

    @Override
    public final void run() {
        DetailNotificationActivityTabletFragment.getDotsContainer(task.fragment).addView(dot);
    }
}
