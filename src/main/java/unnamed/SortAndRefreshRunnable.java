/*
 * Delayed step scheduled by NotificationRefreshClickListener. It sorts the fragment's
 * notifications by their natural order, redraws the list adapter if one exists, and updates the
 * count label.
 */
package unnamed;

import java.util.Collections;

import net.bridario.core.v2.tablet.fragments.NotificationsListTabletFragment;

final class SortAndRefreshRunnable implements Runnable {

    SortAndRefreshRunnable(NotificationRefreshClickListener notificationRefreshClickListener) {
        this.listener = notificationRefreshClickListener;
    }

    @Override
    public final void run() {
        // Sorts the shared list in place. The adapter wraps that same list, so
        // notifyDataSetChanged shows the new order.
        Collections.sort(NotificationsListTabletFragment.getNotifications(this.listener.fragment));
        if (NotificationsListTabletFragment.getNotificationsAdapter(this.listener.fragment) != null) {
            NotificationsListTabletFragment.getNotificationsAdapter(this.listener.fragment).notifyDataSetChanged();
        }
        NotificationsListTabletFragment.updateCountLabel(this.listener.fragment);
    }

    final NotificationRefreshClickListener listener;
}
