/*
 * Broadcast receiver that relays every broadcast it receives to the gallery list activity as an
 * activity result, whatever the action.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.bridario.core.v2.ui.NotificationsGalleryListActivity;

public final class GalleryResultReceiver extends BroadcastReceiver {
    final NotificationsGalleryListActivity activity;

    public GalleryResultReceiver(NotificationsGalleryListActivity notificationsGalleryListActivity) {
        this.activity = notificationsGalleryListActivity;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        // Uses request code 1 and result code -1, which is Activity.RESULT_OK, with the broadcast
        // intent as the result data.
        this.activity.onActivityResult(1, -1, intent);
    }
}
