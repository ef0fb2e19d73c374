package unnamed;

import net.bridario.core.v1.m2.ui.DetailFidelizacionNotificationActivity;

/**
 * Calls the activity's performAction with the two strings fixed at construction, letting that call
 * be posted as a Runnable. Both strings are passed on in their original order.
 */
public final class DetailActionRunnable implements Runnable {
    final DetailFidelizacionNotificationActivity activity;
    final String first;
    final String second;

    public DetailActionRunnable(DetailFidelizacionNotificationActivity detailFidelizacionNotificationActivity, String first, String second) {
        this.activity = detailFidelizacionNotificationActivity;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        this.activity.performAction(this.first, this.second);
    }
}
