/*
 * Broadcast receiver for the gallery list: every broadcast reloads the notifications, and the
 * remote add, update and delete actions also show a matching message.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.bridario.core.v2.ui.NotificationsGalleryListActivity;
import net.bridario.packpr2752id4066.R;

public final class NotificationBroadcastReceiver2 extends BroadcastReceiver {
    final NotificationsGalleryListActivity activity;

    public NotificationBroadcastReceiver2(NotificationsGalleryListActivity notificationsGalleryListActivity) {
        this.activity = notificationsGalleryListActivity;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        // The reload starts before the action is checked, so an unlisted action still refreshes
        // the list but shows no message.
        new NotificationsLoader(this.activity, (byte) 0).execute(new Void[0]);
        if (intent.getAction().equals("com.bridario.puublix2.action.remote_add_notification")) {
            // execute returns at once, so the message appears while the reload is still running in
            // the background.
            this.activity.showMessage(R.string.notify_added_notifications);
        } else if (intent.getAction().equals("com.bridario.puublix2.action.remote_update_notification")) {
            this.activity.showMessage(R.string.notify_updated_notifications);
        } else if (intent.getAction().equals("com.bridario.puublix2.action.remote_delete_notification")) {
            this.activity.showMessage(R.string.notify_deleted_notifications);
        }
    }
}
