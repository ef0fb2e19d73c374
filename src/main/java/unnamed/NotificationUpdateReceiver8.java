/*
 * Broadcast receiver that reloads the fragment's notifications with NotificationsLoadTask2 for any
 * intent it gets. It then shows the added, updated or deleted message that matches the intent's
 * action.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.bridario.core.v2.tablet.fragments.NotificationsListTabletFragment;
import net.bridario.packpr2752id4066.R;

public final class NotificationUpdateReceiver8 extends BroadcastReceiver {
    public NotificationUpdateReceiver8(NotificationsListTabletFragment notificationsListFragment) {
        this.fragment = notificationsListFragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The reload starts before the action is checked, so an action that matches none of the
        // three still reloads but shows no message.
        new NotificationsLoadTask2(this.fragment, (byte) 0).execute(new Void[0]);
        if (intent.getAction().equals("com.bridario.puublix2.action.remote_add_notification")) {
            this.fragment.showMessage(R.string.notify_added_notifications);
        } else if (intent.getAction().equals("com.bridario.puublix2.action.remote_update_notification")) {
            this.fragment.showMessage(R.string.notify_updated_notifications);
        } else if (intent.getAction().equals("com.bridario.puublix2.action.remote_delete_notification")) {
            this.fragment.showMessage(R.string.notify_deleted_notifications);
        }
    }

    final NotificationsListTabletFragment fragment;
}
