package net.bridario.core.v1.commons.components;

import android.app.IntentService;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;

import unnamed.FileLogger;
import unnamed.NotificationContract;

/**
 * Mecanismo para eliminar la notificacion que responda a la id de la misma almacenada
 * en la propiedad extra <i>com.bridario.puublix2.extra.notification_id</i> que se reciba en el intent
 * que la intente lanzar como parametro.
 */
public class DeleteNotificationService extends IntentService {

    /**
     * Constructor vacío, para log.
     */
    public DeleteNotificationService() {
        // The name is used for the worker thread that runs onHandleIntent.
        super("DeleteNotificationService");
        FileLogger.log("Iniciando DeleteNotificationService...");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        try {
            // -1 marks a missing extra; a notification stored with id -1 would never be deleted.
            long notificationId = intent.getLongExtra("com.bridario.puublix2.extra.notification_id", -1);
            if (notificationId != -1) {
                // Appending the id targets a single row of the notifications provider.
                Uri uri = ContentUris.withAppendedId(
                        NotificationContract.CONTENT_URI,
                        notificationId
                );
                int rowsDeleted = this.getApplicationContext().getContentResolver().delete(
                        uri,
                        null,
                        null
                );
                // The broadcast is sent only when a row was actually removed; the id travels as a
                // long under the same extra key.
                if (rowsDeleted > 0) {
                    Intent remotePushDeleteIntent = new Intent("com.bridario.puublix2.action.remote_delete_notification");
                    remotePushDeleteIntent.putExtra("com.bridario.puublix2.extra.notification_id", notificationId);
                    sendBroadcast(remotePushDeleteIntent);
                    FileLogger.log("Notificacion eliminada");
                } else {
                    FileLogger.log("No se encontro la notificacion en la BD");
                }
            }

        } catch (Exception e) {
            // Any failure, including a null intent, is logged and swallowed.
            FileLogger.logException(e);
        }
    }
}
