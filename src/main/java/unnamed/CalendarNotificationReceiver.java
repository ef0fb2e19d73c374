/*
 * Reacts to calendar notification broadcasts by reloading the calendar with a CalendarLoadTask,
 * then toasting whether notifications were added, updated or deleted.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.bridario.core.v2.ui.CalendarioActivity;
import net.bridario.packpr2752id4066.R;

public final class CalendarNotificationReceiver extends BroadcastReceiver {
    final CalendarioActivity activity;

    public CalendarNotificationReceiver(CalendarioActivity calendarioActivity) {
        this.activity = calendarioActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The reload runs for every broadcast this receiver gets; actions other than the three
        // checked below reload without a toast.
        new CalendarLoadTask(this.activity, (byte) 0).execute(new Void[0]);
        if (intent.getAction().equals("com.bridario.puublix2.action.remote_add_notification")) {
            this.activity.showToast(R.string.notify_added_notifications);
        } else if (intent.getAction().equals("com.bridario.puublix2.action.remote_update_notification")) {
            this.activity.showToast(R.string.notify_updated_notifications);
        } else if (intent.getAction().equals("com.bridario.puublix2.action.remote_delete_notification")) {
            this.activity.showToast(R.string.notify_deleted_notifications);
        }
    }
}
