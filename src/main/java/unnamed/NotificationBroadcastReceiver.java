/*
 * Reacts to the remote update and remote delete broadcasts, and only when they concern the
 * notification the activity is showing. An update replaces the activity's notification with the
 * broadcast copy, reruns NotificationLoadTask3 to rebuild the screen and shows a toast. A delete
 * shows a centered toast and closes the activity.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import net.bridario.core.v1.commons.model.NotificationBase;
import net.bridario.core.v1.m2.ui.DetailFidelizacionNotificationActivity;
import net.bridario.packpr2752id4066.R;

public final class NotificationBroadcastReceiver extends BroadcastReceiver {

    public NotificationBroadcastReceiver(DetailFidelizacionNotificationActivity activity) {
        this.activity = activity;
    }

    public final void onReceive(Context paramContext, Intent intent) {
        if (intent.getAction().equals("com.bridario.puublix2.action.remote_update_notification")) {
            NotificationBase notificationBase = (NotificationBase) intent.getParcelableExtra("com.bridario.puublix2.extra.notification");
            // Ids are compared as strings taken from get_id; a notification with a different id is
            // ignored.
            if (DetailFidelizacionNotificationActivity.getNotification(activity).get_id().equals(notificationBase.get_id())) {
                DetailFidelizacionNotificationActivity.setNotification(activity, (NotificationBase) intent.getParcelableExtra("com.bridario.puublix2.extra.notification"));
                (new NotificationLoadTask3(activity)).execute(new Void[0]);
                Toast.makeText(paramContext, R.string.notify_update_notification, Toast.LENGTH_SHORT).show();
            }
        } else if (intent.getAction().equals("com.bridario.puublix2.action.remote_delete_notification")) {
            // The delete broadcast carries a long id, which is turned into text to compare with
            // get_id. A missing extra becomes -1 and matches only a notification whose id text is
            // -1.
            String notificationIDStr = String.valueOf(intent.getLongExtra("com.bridario.puublix2.extra.notification_id", -1L));
            if (notificationIDStr.equals(DetailFidelizacionNotificationActivity.getNotification(activity).get_id())) {
                int numNotifications = 1;
                // Quantity 1 picks the singular form of the deletedNotifications plural and also
                // fills its one format argument.
                String pluralSthg = activity.getResources().getQuantityString(R.plurals.deletedNotifications, numNotifications, new Object[]{numNotifications});
                Toast t = Toast.makeText(DetailFidelizacionNotificationActivity.getContext(activity), pluralSthg, Toast.LENGTH_SHORT);
                t.setGravity(Gravity.CENTER, 0, 0);
                t.show();
                DetailFidelizacionNotificationActivity.closeActivity(activity);
            }
        }
    }

    final DetailFidelizacionNotificationActivity activity;
}
