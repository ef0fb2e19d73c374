package net.bridario.core.v1.commons.components;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.ConfigUtils;
import unnamed.FileLogger;
import unnamed.UnreadMessagesTask;
import unnamed.UnreadNotificationTask;

/**
 * Servicio que avisa de la actualizacion de la lista de conversaciones y lanza
 * la tarea que obtiene los mensajes sin leer.
 */
public class ChatNotificationService extends Service {

    /**
     * Constructor vacío, para log.
     */
    public ChatNotificationService() {
        FileLogger.log("Iniciando ChatNotificationService...");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {

            // Receivers listening for the "UpdateChatList" action refresh the conversation list
            // before the unread count is fetched.
            sendBroadcast(new Intent("UpdateChatList"));

            // Tablets run the notification task; other devices run the messages task.
            if (ConfigUtils.isTablet(this.getApplicationContext())) {
                new UnreadNotificationTask(this.getApplicationContext()).execute();
            } else {
                new UnreadMessagesTask(this.getApplicationContext()).execute();
            }

        } catch (Exception e) {
            FileLogger.logException(e);
        }

        // The system recreates the service after it is killed; the intent is never read here, so a
        // null one on restart is harmless.
        return START_STICKY;
    }
}
