/*
 * Tracks the list's scroll state for the fragment. Any non-idle state sets the adapter's
 * showCheckBoxes flag; on idle (state 0) it saves the first visible position, which
 * NotificationsLoadTask3 restores after a reload, clears the flag and redraws the rows.
 */
package unnamed;

import android.widget.AbsListView;

import net.bridario.core.v2.ui.CalendarioNotificationsListFragment;

public final class NotificationsScrollListener3 implements AbsListView.OnScrollListener {
	final CalendarioNotificationsListFragment fragment;

    public NotificationsScrollListener3(CalendarioNotificationsListFragment fragment)
    {
        this.fragment = fragment;
    }

    public final void onScroll(AbsListView abslistview, int i, int j, int k)
    {
    }

    public final void onScrollStateChanged(AbsListView abslistview, int i)
    {
        if(i != 0)
        {
            // Unlike the idle branch, no redraw is requested here.
            CalendarioNotificationsListFragment.getAdapter(fragment).showCheckBoxes = true;
            return;
        } else
        {
            CalendarioNotificationsListFragment.setListPosition(fragment, abslistview.getFirstVisiblePosition());
            CalendarioNotificationsListFragment.getAdapter(fragment).showCheckBoxes = false;
            CalendarioNotificationsListFragment.getAdapter(fragment).notifyDataSetChanged();
            return;
        }
    }
}
