package unnamed;

import android.widget.ImageView;

import net.bridario.core.v2.tablet.fragments.DetailNotificationActivityTabletFragment;

/**
 * Adds one media icon to the data container when the fragment's handler runs it.
 */
final class AddVideoRunnable2 implements Runnable {
    final ImageView view;
    final LoadDetailTask task;

    AddVideoRunnable2(LoadDetailTask task, ImageView view) {
        this.task = task;
        this.view = view;
    }

    @Override
    public final void run() {
        DetailNotificationActivityTabletFragment.getDataContainer(task.fragment).addView(view);
    }
}
