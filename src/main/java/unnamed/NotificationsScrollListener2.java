/*
 * Tracks scrolling of the notifications list. While a scroll is in progress the adapter's
 * checkable flag is set. When scrolling stops, the first visible position is saved on the fragment
 * and checkable is cleared.
 */
package unnamed;

import android.widget.AbsListView;

import net.bridario.core.v2.tablet.fragments.NotificationsListTabletFragment;

public final class NotificationsScrollListener2 implements AbsListView.OnScrollListener {
    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Zero is the idle state; any non-zero state, such as touch scrolling or a fling, counts
        // as moving.
        if (scrollState != 0) {
            NotificationsListTabletFragment.getNotificationsAdapter(this.fragment).checkable = true;
            return;
        }
        // DeleteSelectedTask scrolls back to this saved position after it rebuilds the adapter.
        NotificationsListTabletFragment.setListPosition(this.fragment, view.getFirstVisiblePosition());
        NotificationsListTabletFragment.getNotificationsAdapter(this.fragment).checkable = false;
    }

    final NotificationsListTabletFragment fragment;

    public NotificationsScrollListener2(NotificationsListTabletFragment notificationsListFragment) {
        this.fragment = notificationsListFragment;
    }

    @Override
    public final void onScroll(AbsListView absListView, int i, int i2, int i3) {
    }
}
