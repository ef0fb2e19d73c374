/*
 * Broadcast receiver for remote changes to the notification shown in the detail activity. An
 * update for the same id replaces the stored notification, empties the dots and data containers
 * and reruns the activity's UI, pager, video and location loaders before a toast; a delete for the
 * same id shows a centred toast and finishes the activity. Broadcasts for other ids are ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import net.bridario.core.v1.commons.model.NotificationBase;
import net.bridario.core.v1.m1.ui.DetailFidelizacionNotificationActivity;
import net.bridario.packpr2752id4066.R;

public final class NotificationUpdateReceiver extends BroadcastReceiver
{
	final DetailFidelizacionNotificationActivity activity;
	
	public NotificationUpdateReceiver(DetailFidelizacionNotificationActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent)
	{
		if (intent.getAction().equals("com.bridario.puublix2.action.remote_update_notification"))
		{
			NotificationBase n = intent.getParcelableExtra("com.bridario.puublix2.extra.notification");
			// Solo actualizar si la notificacion del intent coincide con la mostrada
			if (DetailFidelizacionNotificationActivity.getNotification(activity).get_id().equals(n.get_id()))
			{
				DetailFidelizacionNotificationActivity.setNotification(activity, intent.<NotificationBase>getParcelableExtra("com.bridario.puublix2.extra.notification"));
				
				// Limpiar datos
				DetailFidelizacionNotificationActivity.getDotsContainer(activity).removeAllViews();
				DetailFidelizacionNotificationActivity.getDataContainer(activity).removeAllViews();
				
				// Re-cargar data a los elementos UI
				DetailFidelizacionNotificationActivity.scheduleUiUpdate(activity);
				DetailFidelizacionNotificationActivity.setupImagePager(activity);
				DetailFidelizacionNotificationActivity.setupVideos(activity);
				DetailFidelizacionNotificationActivity.loadLocations(activity);
				
				Toast.makeText(context, R.string.notify_update_notification, Toast.LENGTH_SHORT).show();
			}
		}
		else if (intent.getAction().equals("com.bridario.puublix2.action.remote_delete_notification"))
		{
			// A missing id extra yields -1, which becomes the string -1 before being compared with
			// the shown id.
			long notId = intent.getLongExtra("com.bridario.puublix2.extra.notification_id", -1);
			if (String.valueOf(notId).equals(DetailFidelizacionNotificationActivity.getNotification(activity).get_id()))
			{
				// Quantity 1 selects the singular plural form, and 1 is also the format argument.
				CharSequence message = activity.getResources().getQuantityString(R.plurals.deletedNotifications, 1, 1);
				Toast t = Toast.makeText(DetailFidelizacionNotificationActivity.getAppContext(activity), message, Toast.LENGTH_SHORT);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
				
				// Notificacion eliminada, salir del Activity
				DetailFidelizacionNotificationActivity.finishActivity(activity);
			}
		}
	}
}
