/*
 * Tracks scrolling on the notification list. While the list moves, the adapter's scrolling flag is
 * set; when it stops, the first visible position is saved on the activity and the flag is cleared.
 */
package unnamed;

import android.widget.AbsListView;

import net.bridario.core.v2.ui.NotificationsListActivity;

public final class NotificationsScrollListener4 implements AbsListView.OnScrollListener {
    final NotificationsListActivity activity;

    public NotificationsScrollListener4(NotificationsListActivity notificationsListActivity) {
        this.activity = notificationsListActivity;
    }

    @Override
    public final void onScroll(AbsListView absListView, int i, int i2, int i3) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int i) {
        // State 0 is SCROLL_STATE_IDLE, so both touch scrolling and flinging count as moving.
        if (i != 0) {
            NotificationsListActivity.getAdapter(this.activity).scrolling = true;
            return;
        }
        NotificationsListActivity.setScrollPosition(this.activity, absListView.getFirstVisiblePosition());
        NotificationsListActivity.getAdapter(this.activity).scrolling = false;
    }
}
