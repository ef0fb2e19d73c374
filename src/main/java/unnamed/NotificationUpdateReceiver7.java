/*
 * Reacts to two broadcasts about the notification the fragment is showing. An update with the same
 * id replaces the fragment's notification, clears the dots and data views, reloads images, videos
 * and locations, and shows a toast. A delete with the same id shows a centered toast and goes back
 * through MainActivityTablet.onBackPressed.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import net.bridario.core.v1.commons.model.NotificationBase;
import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.core.v2.tablet.fragments.DetailFidelizacionNotificationTabletFragment;
import net.bridario.packpr2752id4066.R;

public final class NotificationUpdateReceiver7 extends BroadcastReceiver {
	
	final DetailFidelizacionNotificationTabletFragment fragment;
	
	public NotificationUpdateReceiver7(DetailFidelizacionNotificationTabletFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {

		if(intent.getAction().equals("com.bridario.puublix2.action.remote_update_notification")) {
			NotificationBase notification = intent.getParcelableExtra("com.bridario.puublix2.extra.notification");
			
			// Broadcasts for other notifications are ignored; ids are compared as strings.
			if(DetailFidelizacionNotificationTabletFragment.getNotification(fragment).get_id().equals(notification.get_id())) {
				// La notificacion se ha actualizado
				// Almacenar localmente
				DetailFidelizacionNotificationTabletFragment.setNotification(fragment, (NotificationBase) intent.getParcelableExtra("com.bridario.puublix2.extra.notification"));
				
				// Limpiar
				DetailFidelizacionNotificationTabletFragment.getDotsContainer(fragment).removeAllViews();
				// Both containers are emptied before reloading, so the reloaded dots and
				// attachments are not appended to the old ones.
				DetailFidelizacionNotificationTabletFragment.getDataContainer(fragment).removeAllViews();
				
				// Recalcular layout
				DetailFidelizacionNotificationTabletFragment.postLayoutUpdate(fragment);
				
				// Volver a cargar imagenes, videos y localizaciones
				DetailFidelizacionNotificationTabletFragment.loadImages(fragment);
				DetailFidelizacionNotificationTabletFragment.loadVideos(fragment);
				DetailFidelizacionNotificationTabletFragment.loadLocations(fragment);
				
				// Informar al usuario
				Toast.makeText(context, R.string.notify_update_notification, Toast.LENGTH_SHORT).show();
			}
		} else if(intent.getAction().equals("com.bridario.puublix2.action.remote_delete_notification")) {
			// The long id is turned into a string to compare it with the fragment's string id; a
			// missing extra becomes -1, which matches only an id of -1.
			if(String.valueOf(intent.getLongExtra("com.bridario.puublix2.extra.notification_id", -1)).equals(DetailFidelizacionNotificationTabletFragment.getNotification(fragment).get_id())) {
				// Quantity 1 selects the singular plural form and also fills its format argument.
				String message = fragment.getResources().getQuantityString(R.plurals.deletedNotifications, 1, 1);
				
				final Toast toast = Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

				((MainActivityTablet) fragment.getActivity()).onBackPressed();
			}
		}		
	}

}
