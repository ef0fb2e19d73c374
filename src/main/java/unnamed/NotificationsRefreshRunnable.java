/*
 * Posted from a notification tap; when run, it redraws the fragment's list adapter and updates its
 * footer.
 */
package unnamed;

import net.bridario.core.v2.tablet.fragments.CalendarioNotificationsListTabletFragment;

final class NotificationsRefreshRunnable
    implements Runnable
{

    final NotificationsItemClickListener parent;

    NotificationsRefreshRunnable(NotificationsItemClickListener notificationsitemclicklistener)
    {
        parent = notificationsitemclicklistener;
    }

    @Override
    public final void run()
    {
        // Assumes the adapter exists, which holds when it was tapped through.
        CalendarioNotificationsListTabletFragment.getAdapter(parent.fragment).notifyDataSetChanged();
        CalendarioNotificationsListTabletFragment.updateFooter(parent.fragment);
    }
}
