package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import net.bridario.core.v1.commons.model.NotificationBase;
import net.bridario.core.v1.m3.ui.DetailFidelizacionNotificationActivity;
import net.bridario.packpr2752id4066.R;

/**
 * Receiver para procesar caso de una actualizacion o eliminacion remota de una notificacion
 *
 */
public final class NotificationUpdateReceiver4 extends BroadcastReceiver {

    /** Activity padre del receiver */
    final DetailFidelizacionNotificationActivity activity;

    /** Constructor del receiver */
    public NotificationUpdateReceiver4(DetailFidelizacionNotificationActivity parent) {
        activity = parent;
    }

    /**
     * Handles remote update and delete broadcasts. Both are ignored unless they target the
     * notification currently shown.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        /** Verificamos la accion enviada */
        if (intent.getAction().equals("com.bridario.puublix2.action.remote_update_notification")) {
            /** Obtener la notificacion a usar */
            NotificationBase notification = intent.getParcelableExtra("com.bridario.puublix2.extra.notification");
            /** Comprobar si es la misma notificacion que esta cargada */
            if (DetailFidelizacionNotificationActivity.getNotification(activity).get_id().equals(notification.get_id())) {
                // Replaces the shown notification and starts a new load task. Its onPreExecute
                // clears the gallery and resets the state before reloading.
                DetailFidelizacionNotificationActivity.setNotification(activity, (NotificationBase)intent.getParcelableExtra("com.bridario.puublix2.extra.notification"));
                /** Recargar la informacion contenida en ella */
                new NotificationLoadTask5(activity).execute();
                Toast.makeText(context, R.string.notify_update_notification, Toast.LENGTH_SHORT).show();
            }
        } else if (intent.getAction().equals("com.bridario.puublix2.action.remote_delete_notification")) {
            /** Obtener el id de la notificacion a eliminar */
            String notifyId = String.valueOf(intent.getLongExtra("com.bridario.puublix2.extra.notification_id", -1));
            /** Verificar si es la misma notificacion a eliminar */
            if (notifyId.equals(DetailFidelizacionNotificationActivity.getNotification(activity).get_id())) {
                int notifyCount= 1;
                // Quantity 1 selects the plural form for one item and is also passed as the format
                // argument.
                String generatedMessage = activity.getResources().getQuantityString(R.plurals.deletedNotifications, notifyCount, notifyCount);
                Toast toast = Toast.makeText(DetailFidelizacionNotificationActivity.getContext(activity), generatedMessage, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                DetailFidelizacionNotificationActivity.closeActivity(activity);
            }
        }
    }

}
