/*
 * Receives broadcasts about remote changes to notifications and applies them to an open detail
 * screen when they concern the notification it shows. An update replaces the screen's notification
 * with the one in the intent and reloads the screen through a new NotificationDetailLoader, then
 * shows a short toast. A delete shows a centered toast for one deleted item and closes the screen.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import net.bridario.core.v1.commons.model.NotificationBase;
import net.bridario.core.v1.m4.ui.DetailNotificationActivity;
import net.bridario.packpr2752id4066.R;

/**
 * Broadcast Receiver that handles remote notification events.
 */
public final class NotificationUpdateReceiver6 extends
		BroadcastReceiver {
	final DetailNotificationActivity activity;

	public NotificationUpdateReceiver6(
			final DetailNotificationActivity context) {
		this.activity = context;
	}

	@Override
	public final void onReceive(final Context ctx, final Intent intent) {
		if (intent.getAction().equals(
				"com.bridario.puublix2.action.remote_update_notification")) {
			final NotificationBase notification = intent
					.getParcelableExtra("com.bridario.puublix2.extra.notification");

			// Only the notification currently on screen is refreshed. Updates for other
			// notifications are ignored.
			if (DetailNotificationActivity.getNotification(activity).get_id()
					.equals(notification.get_id())) {
				final NotificationBase notification2 = intent
						.getParcelableExtra("com.bridario.puublix2.extra.notification");
				DetailNotificationActivity.setNotification(activity, notification2);
				new NotificationDetailLoader(activity).execute();
				Toast.makeText(ctx, R.string.notify_update_notification,
						Toast.LENGTH_SHORT).show();
			}
		} else if (intent.getAction().equals(
				"com.bridario.puublix2.action.remote_delete_notification")) {
			
			// A missing id extra defaults to -1, which gives "-1". Ids are compared as decimal
			// strings, so a long 42 matches a stored id only when that id is exactly "42".
			String notificationId = String.valueOf(intent.getLongExtra(
					"com.bridario.puublix2.extra.notification_id", -1L));		
			
			if (notificationId.equals(DetailNotificationActivity.getNotification(activity).get_id())) {

				// Quantity 1 selects the singular form of the plural resource and fills its
				// placeholder with 1.
				final String deletedMessage = activity.getResources()
						.getQuantityString(R.plurals.deletedNotifications, 1,
								Integer.valueOf(1));
				final Toast toast = Toast.makeText(DetailNotificationActivity.getContext(activity),
						deletedMessage, Toast.LENGTH_SHORT);

				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				
				// Cerrar esta Activity
				DetailNotificationActivity.closeActivity(activity);
			}
		}
	}
}
