/*
 * Tracks scrolling of the notification list and toggles the adapter's enabled flag while the list
 * moves.
 */
package unnamed;

import android.widget.AbsListView;

import net.bridario.core.v2.tablet.fragments.CalendarioNotificationsListTabletFragment;

public final class NotificationsScrollListener
    implements android.widget.AbsListView.OnScrollListener
{
    @Override
    public final void onScroll(AbsListView abslistview, int i, int j, int k)
    {
    }

    @Override
    public final void onScrollStateChanged(AbsListView abslistview, int i)
    {
        // State 0 is SCROLL_STATE_IDLE: the first visible row is saved for NotificationsLoadTask
        // to restore, the flag is cleared and the list is redrawn. Any other state sets the flag.
        if(i == 0)
        {
            CalendarioNotificationsListTabletFragment.setCurrentPosition(fragment, abslistview.getFirstVisiblePosition());
            CalendarioNotificationsListTabletFragment.getAdapter(fragment).enabled = false;
            CalendarioNotificationsListTabletFragment.getAdapter(fragment).notifyDataSetChanged();
            return;
        } else
        {
            CalendarioNotificationsListTabletFragment.getAdapter(fragment).enabled = true;
            return;
        }
    }

    final CalendarioNotificationsListTabletFragment fragment;

    public NotificationsScrollListener(CalendarioNotificationsListTabletFragment calendarionotificationslisttabletfragment)
    {
        fragment = calendarionotificationslisttabletfragment;
    }
}
