/*
 * Broadcast receiver tied to an open DetailNotificationActivity that reacts to remote changes of
 * the shown notification. An update broadcast carrying a notification with the same id replaces
 * the activity's notification and reruns NotificationLoadTask4 to rebuild the screen; a delete
 * broadcast with a matching id shows a centered toast and closes the activity.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import net.bridario.core.v1.commons.model.NotificationBase;
import net.bridario.core.v1.m2.ui.DetailNotificationActivity;
import net.bridario.packpr2752id4066.R;

public final class NotificationUpdateReceiver3
  extends BroadcastReceiver {

  final DetailNotificationActivity activity;

  public NotificationUpdateReceiver3(DetailNotificationActivity activity) {
    super();
    this.activity = activity;
  }


  @Override
  public final void onReceive(Context context, Intent intent) {
    if (intent.getAction().equals("com.bridario.puublix2.action.remote_update_notification")) {
      NotificationBase notificationBase = (NotificationBase) intent.getParcelableExtra("com.bridario.puublix2.extra.notification");
      // Broadcasts for other notifications are ignored; ids are compared as strings.
      if (DetailNotificationActivity.getNotification(this.activity).get_id().equals(notificationBase.get_id())) {
        DetailNotificationActivity.setNotification(this.activity, (NotificationBase) intent.getParcelableExtra("com.bridario.puublix2.extra.notification"));
        // An AsyncTask instance can run only once, so each update creates a new task.
        new NotificationLoadTask4(this.activity).execute(new Void[0]);
        Toast.makeText(context, R.string.notify_update_notification, Toast.LENGTH_SHORT).show();
      }
    } else if ((intent.getAction().equals("com.bridario.puublix2.action.remote_delete_notification")) && (String.valueOf(intent.getLongExtra("com.bridario.puublix2.extra.notification_id", -1L)).equals(DetailNotificationActivity.getNotification(this.activity).get_id()))) {
      // Picks the singular form of the plural resource and formats the count 1 into it.
      String str = this.activity.getResources().getQuantityString(R.plurals.deletedNotifications, 1, new Object[]{
        Integer.valueOf(1)
      });
      Toast localToast = Toast.makeText(DetailNotificationActivity.getContext(this.activity), str, Toast.LENGTH_SHORT);
      localToast.setGravity(Gravity.CENTER, 0, 0);
      localToast.show();
      DetailNotificationActivity.closeActivity(this.activity);
    }
  }
}
