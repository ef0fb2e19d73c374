package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import net.bridario.core.v1.commons.model.NotificationBase;
import net.bridario.core.v1.m3.ui.DetailNotificationActivity;

/**
 * Clase BroadcastReceiver que recibirá las posibles notificaciones de cambios en el estado de la notificacion actual.
 */
public final class NotificationReceiver extends BroadcastReceiver {
	final DetailNotificationActivity activity;

	public NotificationReceiver(DetailNotificationActivity detailNotificationActivity) {
		super();
		activity=detailNotificationActivity;
	}

	/**
	 * Método que recibirá las notificaciones y decidirá actuar según sean de lo demandado.
	 * 
	 * @param context	Contexto de la aplicación.
	 * @param intent	Intent que ha lanzado la notificación.
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		// Only the update and delete actions are handled. Any other action is ignored.
		if(intent.getAction().equals("com.bridario.puublix2.action.remote_update_notification")) {
			/* se ha llamado por modificar una notificación */
			NotificationBase notification = intent.getParcelableExtra("com.bridario.puublix2.extra.notification");
			
			// Updates for other notifications are ignored. Ids are compared as strings.
			if(DetailNotificationActivity.getNotification(activity).get_id().equals(notification.get_id())) {
				/* se trata de la misma notificación que la actual */
				DetailNotificationActivity.setNotification(activity, (NotificationBase)intent.getParcelableExtra("com.bridario.puublix2.extra.notification"));
				// Loads the details again, so the screen shows the updated content.
				new DetailLoadTask(activity).execute(new Void[0]);
				Toast.makeText(context, net.bridario.packpr2752id4066.R.string.notify_update_notification, Toast.LENGTH_SHORT).show();
			}
		}
		else if(intent.getAction().equals("com.bridario.puublix2.action.remote_delete_notification")) {
			/* se ha llamado por borrar una notificación */
			if(String.valueOf(intent.getLongExtra("com.bridario.puublix2.extra.notification_id", -1)).equals(DetailNotificationActivity.getNotification(activity).get_id())) {
				// Reached only when the deleted id, a long turned into decimal text, equals the
				// current id. A missing extra reads as -1. The count of 1 picks the singular
				// plural form and also fills its placeholder.
				int numberOfNotificationsDeleted = 1;

				String msg = activity.getResources().getQuantityString(net.bridario.packpr2752id4066.R.plurals.deletedNotifications, 
						numberOfNotificationsDeleted, 
						numberOfNotificationsDeleted);

				Toast appearance = Toast.makeText(DetailNotificationActivity.getContext(activity), msg, Toast.LENGTH_SHORT);
				// The toast is centred on screen, not shown at the default position.
				appearance.setGravity(Gravity.CENTER, 0, 0);
				appearance.show();

				/* ya no tiene sentido mantener la actividad, fue eliminada */
				DetailNotificationActivity.endActivity(activity);
			}
		}		
	}
}
