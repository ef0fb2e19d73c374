/*
 * Delayed task from NotificationsClickListener. It re-sorts the list activity's notifications by
 * their natural order, refreshes the adapter and then tells the activity the sort has finished.
 */
package unnamed;

import java.util.Collections;

import net.bridario.core.v2.ui.NotificationsListActivity;

final class SortNotificationsRunnable implements Runnable {
    final NotificationsClickListener owner;

    SortNotificationsRunnable(NotificationsClickListener notificationsClickListener) {
        this.owner = notificationsClickListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Collections.sort needs the elements to be Comparable, so Notification's compareTo sets
        // the order.
        Collections.sort(NotificationsListActivity.getNotifications(this.owner.activity));
        NotificationsListActivity.getAdapter(this.owner.activity).notifyDataSetChanged();
        NotificationsListActivity.onNotificationsSorted(this.owner.activity);
    }
}
