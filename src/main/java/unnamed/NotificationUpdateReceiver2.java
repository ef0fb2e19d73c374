/*
 * Updates or closes an open DetailNotificationActivity when a broadcast concerns the notification
 * it shows. An update action whose parcelable notification has the same id replaces the activity's
 * notification, clears the actions and video containers, reloads gallery, videos and locations,
 * and shows a toast. A delete action whose long id matches shows a centred toast and finishes the
 * screen. Broadcasts about other ids or with other actions do nothing.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import net.bridario.core.v1.commons.model.NotificationBase;
import net.bridario.core.v1.m1.ui.DetailNotificationActivity;
import net.bridario.packpr2752id4066.R;

/**
 * Recibe los mensajes enviados al localizar nuevas actualizaciones pertenecientes
 * a una notificacion
 */
public final class NotificationUpdateReceiver2 extends BroadcastReceiver {
    final DetailNotificationActivity activity;

    public NotificationUpdateReceiver2(DetailNotificationActivity detailNotificationActivity) {
        this.activity = detailNotificationActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The notification extra is read twice: first to compare ids, then again to store it.
        if (intent.getAction().equals("com.bridario.puublix2.action.remote_update_notification")) {
            if (DetailNotificationActivity.getNotification(this.activity).get_id().equals(
                    ((NotificationBase) intent.getParcelableExtra("com.bridario.puublix2.extra.notification"))
                    .get_id())) {
                DetailNotificationActivity.setNotification(this.activity, (NotificationBase) intent
                        .getParcelableExtra("com.bridario.puublix2.extra.notification"));
                // Both containers are emptied before reloading, because the loaders add dots and
                // icons without removing old ones.
                DetailNotificationActivity.getActionsLayout(this.activity).removeAllViews();
                DetailNotificationActivity.getVideoContainer(this.activity).removeAllViews();
                DetailNotificationActivity.postGalleryUpdate(this.activity);
                DetailNotificationActivity.loadGallery(this.activity);
                DetailNotificationActivity.loadVideos(this.activity);
                DetailNotificationActivity.loadLocations(this.activity);
                Toast.makeText(context, R.string.notify_update_notification, Toast.LENGTH_SHORT).show();
            }
        } else if (intent.getAction().equals("com.bridario.puublix2.action.remote_delete_notification") && String.valueOf(intent.getLongExtra("com.bridario.puublix2.extra.notification_id", -1L)).equals(DetailNotificationActivity.getNotification(this.activity).get_id())) {
            // Asks for the singular form by passing a count of 1, which is also the formatting
            // argument.
            String statusMsg = this.activity.getResources().getQuantityString(R.plurals.deletedNotifications, 1, Integer.valueOf(1));
            Toast toast = Toast.makeText(DetailNotificationActivity.getContext(this.activity), statusMsg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            DetailNotificationActivity.finishWithTransition(this.activity);
        }
    }
}
