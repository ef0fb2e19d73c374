/*
 * Broadcast receiver bound to one detail activity that reacts to remote updates and deletions of
 * the notification it shows. An update with the same id replaces the activity's notification,
 * reruns FidelizacionDetailTask to refresh the screen and shows a toast. A matching delete shows a
 * centred toast and calls onNotificationDeleted. Broadcasts for other notifications or actions are
 * ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import net.bridario.core.v1.commons.model.NotificationBase;
import net.bridario.core.v1.m4.ui.DetailFidelizacionNotificationActivity;
import net.bridario.packpr2752id4066.R;

public final class NotificationUpdateReceiver5 extends BroadcastReceiver
{
	final DetailFidelizacionNotificationActivity  activity;
	
	public NotificationUpdateReceiver5(final DetailFidelizacionNotificationActivity detailActivity)
	{
		super();
		activity = detailActivity;
	}
	
	public final void onReceive(final Context context, final Intent intent)
	{
		if(intent.getAction().equals("com.bridario.puublix2.action.remote_update_notification")) 
		{
			final NotificationBase notificationBase = (NotificationBase)intent.getParcelableExtra("com.bridario.puublix2.extra.notification");
			// Ids are compared as strings, and the extra is read a second time below to store it.
			if(DetailFidelizacionNotificationActivity.getNotification(activity).get_id().equals(notificationBase.get_id()))
			{
				DetailFidelizacionNotificationActivity.setNotification(activity, (NotificationBase)intent.getParcelableExtra("com.bridario.puublix2.extra.notification"));
				new FidelizacionDetailTask(activity).execute(new Void[0]);
				Toast.makeText(context, R.string.notify_update_notification, Toast.LENGTH_SHORT).show();
			}
		}
		else if(intent.getAction().equals("com.bridario.puublix2.action.remote_delete_notification"))
		{
			// The delete broadcast carries a long id, so it is turned into its decimal string
			// before the comparison. A missing extra gives "-1".
			if(String.valueOf(intent.getLongExtra("com.bridario.puublix2.extra.notification_id", -1L)).equals(DetailFidelizacionNotificationActivity.getNotification(activity).get_id()))
			{
				// Quantity 1 picks the singular plural form and fills the count placeholder with
				// 1.
				final String s = activity.getResources().getQuantityString(R.plurals.deletedNotifications, 1, new Object[] { 1 });
				final Toast makeText = Toast.makeText(DetailFidelizacionNotificationActivity.getContext(activity), s, Toast.LENGTH_SHORT);
				makeText.setGravity(Gravity.CENTER, 0, 0);
				makeText.show();
				DetailFidelizacionNotificationActivity.onNotificationDeleted(activity);
			}
		}
	}
}
