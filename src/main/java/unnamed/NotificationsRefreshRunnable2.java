/*
 * Deferred refresh posted by NotificationsItemClickListener2: it reaches the fragment through that
 * listener's field, tells the adapter its data changed and updates the footer text. The adapter
 * must exist when it runs.
 */
package unnamed;

import net.bridario.core.v2.ui.CalendarioNotificationsListFragment;

final class NotificationsRefreshRunnable2 implements Runnable
{

    final NotificationsItemClickListener2 owner;

    NotificationsRefreshRunnable2(NotificationsItemClickListener2 notificationsitemclicklistener1)
    {
        owner = notificationsitemclicklistener1;
    }

    public final void run()
    {
        CalendarioNotificationsListFragment.getAdapter(owner.fragment).notifyDataSetChanged();
        CalendarioNotificationsListFragment.updateFooterText(owner.fragment);
    }
}
