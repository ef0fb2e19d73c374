/*
 * Shows a toast on the activity for three remote-notification actions, update, delete and add,
 * each with its own string resource. Any other action is ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.bridario.core.v2.ui.MainActivity;
import net.bridario.packpr2752id4066.R;

public final class RemoteNotificationReceiver2 extends BroadcastReceiver {
  final MainActivity activity;

  public RemoteNotificationReceiver2(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // getAction() is dereferenced directly, so every intent must carry an action. The comparisons
    // run in order, and at most one toast is shown.
    if (intent.getAction().equals("com.bridario.puublix2.action.remote_update_notification")) {
      ConfigUtils.showToast(activity, R.string.notify_updated_notifications);
    }
    // Eliminar
    else if (intent.getAction().equals("com.bridario.puublix2.action.remote_delete_notification")) {
      ConfigUtils.showToast(activity, R.string.notify_deleted_notifications);
    }
    // Añadir
    else if (intent.getAction().equals("com.bridario.puublix2.action.remote_add_notification")) {
      ConfigUtils.showToast(activity, R.string.notify_added_notifications);
    }
  }
}
