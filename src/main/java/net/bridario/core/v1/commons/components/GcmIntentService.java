package net.bridario.core.v1.commons.components;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import net.bridario.core.v2.tablet.UpdateDialogTablet;
import net.bridario.core.v2.ui.BookingLoginActivity;
import net.bridario.core.v2.ui.UpdateDialog;
import net.bridario.packpr2752id4066.R;

import unnamed.AlertFetchTask;
import unnamed.ConfigUtils;
import unnamed.FileLogger;

/**
 * Modulo que trata los mensajes recibidos por GCM.
 * <p>
 *     Distingue si se han recibido notificaciones de actualizaciones, de <b>Booking</b> o de contenido.
 *     Las de <b>Booking</b> sólo se muestran si el usuario ha iniciado sesión.
 * </p>
 * <p>
 *     En el resto de casos, se distingue según las propiedades especificadas del objeto Intent que
 *     se reciba por parametro:
 *     <ul>
 *         <li><b>deleteNotification</b>: se elimina una notificacion.</li>
 *         <li><b>newNotification</b>: si se crea, edita una notificacion general.</li>
 *         <li><b>newPersonalNotification</b>: si se crea, edita una notificacion personal.</li>
 *         <li><b>chatMessage</b>: se ha recibido/enviado un nuevo mensaje de chat.</li>
 *         <li><b>geoUpdate</b>: hay nuevas alertas o alguna de ellas ha sido modificada.</li>
 *     </ul>
 * </p>
 * <p>
 *     El módulo se apoya en otros servicios implicados para cada caso como por ejemplo
 *     AlertFetchTask para obtener la informacion de las nuevas alertas.<br>
 * </p>
 * <p>
 *     El orden de los tratamientos es:
 *     <ol>
 *         <li>Eliminación de una notificación.</li>
 *         <li>Descarga de nuevas notificaciones generales.</li>
 *         <li>Descarga de notificaciones personales.</li>
 *         <li>Recibo o envio de un nuevo mensaje de chat.</li>
 *         <li>Descarga de nuevas alertas si se ha añadido/editado una alerta existente.</li>
 *     </ol>
 * </p>
 *
 */
public class GcmIntentService extends IntentService {

    /** Referencia a las preferencias compartidas. */
    private SharedPreferences preferences;

    /**
     * Constructor.
     */
    public GcmIntentService() {
        // The name is used for the worker thread that runs onHandleIntent.
        super("GcmIntentService");
    }

    /**
     * Tratamiento de la recepción de un mensaje de GCM y lanzamiento de la accion
     * reconocida según el tratamiento indicado.
     * @param intent Intent con datos informativos recibidos por GCM.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        // An empty payload skips all handling, but completeIntent at the end is still called.
        if (!extras.isEmpty()) {

            String update = extras.getString("appUpdate");
            String booking = extras.getString("booking");

            preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            // Precedence: appUpdate wins over booking, and booking wins over every other key.
            if(update != null) {
                // Nueva actualizacion
                FileLogger.log("Nueva actualizacion");
                Intent updatePush = new Intent();
                if (ConfigUtils.isTablet(GcmIntentService.this)) {
                    updatePush.setClass(GcmIntentService.this, UpdateDialogTablet.class);
                } else {
                    updatePush.setClass(GcmIntentService.this, UpdateDialog.class);
                }
                updatePush.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                updatePush.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
                startActivity(updatePush);

            }else if(booking != null) {
                // Notificacion de cambio en una reserva

                String subjectPushBooking = extras.getString("subject");
                String msgPushBooking = extras.getString("message");

                // Request code and notification id (an empty or non-numeric id must not abort the
                // push).
                String pushBookingIdStr = preferences.getString(
                        "id_device",
                        ""
                );
                int pushBookingId = bookingNoticeId(pushBookingIdStr);

                boolean isUserLogged = preferences.getBoolean(
                        "is_user_logged",
                        false
                );

                // Booking pushes are dropped entirely, broadcast included, when no user is logged
                // in.
                if (isUserLogged) {
                    final String countLineText = subjectPushBooking + "\n\n" + msgPushBooking;
                    final Intent launcherIntend = new Intent();
                    launcherIntend.setClass(
                            GcmIntentService.this,
                            BookingLoginActivity.class
                    );
                    final PendingIntent contentIntent = PendingIntent.getActivity(
                            GcmIntentService.this,
                            pushBookingId,
                            launcherIntend,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE // required when targeting API 31+
                    );

                    // La notificacion
                    final NotificationCompat.Builder builder = new NotificationCompat.Builder(GcmIntentService.this)
                            .setAutoCancel(false)
                            .setSmallIcon(R.drawable.ic_date_range_white_24dp)
                            .setColor(Color.parseColor(ConfigUtils.getConfig(GcmIntentService.this).language))
                            .setContentTitle(getResources().getString(R.string.app_name))
                            .setContentText(countLineText)
                            .setDefaults(NotificationCompat.DEFAULT_ALL)
                            .setPriority(NotificationCompat.PRIORITY_MAX)
                            .setContentIntent(contentIntent);
                    builder.setStyle(new NotificationCompat.BigTextStyle().bigText(countLineText));

                    // Mostrar la notificacion
                    final NotificationManager manager = (NotificationManager) GcmIntentService.this.getSystemService(
                            GcmIntentService.NOTIFICATION_SERVICE
                    );
                    // The id comes from the device, not the booking, so each booking push replaces
                    // the previous one.
                    manager.notify(pushBookingId, builder.build());

                    final Intent notificationInfoIntent = new Intent(
                            "com.bridario.puublix2.action.remote_update_booking"
                    );
                    // Sent after the notification so open booking screens can refresh.
                    sendBroadcast(notificationInfoIntent);
                }
            } else {

                try {

                    final Context context = getApplicationContext();
                    // Every branch below calls setClass on this one intent, so when several keys
                    // arrive the last matching one picks the service (chat over personal over
                    // general over delete), while extras from earlier branches stay attached.
                    final Intent newIntent = new Intent();
                    final String deleteNotification = extras.getString("deleteNotification");
                    final String newNotification = extras.getString("newNotification");
                    final String newPersonalNotification = extras.getString("newPersonalNotification");
                    final String newChat = extras.getString("chatMessage");
                    final String geoUpdate = extras.getString("geoUpdate");

                    if (deleteNotification != null) {
                        FileLogger.log("Eliminar notificacion con id " + deleteNotification);
                        newIntent.setClass(context, DeleteNotificationService.class);
                        // A non-numeric id throws NumberFormatException, caught below, so no
                        // service is started.
                        newIntent.putExtra("com.bridario.puublix2.extra.notification_id", Long.parseLong(deleteNotification));
                    }

                    if (newNotification != null) {
                        FileLogger.log("Descargar nueva(s) notificacion(es) general(es)" + newNotification);
                        newIntent.setClass(context, ContentSyncService.class);
                    }

                    if (newPersonalNotification != null) {
                        FileLogger.log("Descargar nueva notificacion personal con versionCode " + newPersonalNotification);
                        newIntent.setClass(context, ContentSyncService.class);
                        newIntent.putExtra("com.bridario.puublix2.extra.sync_personal_content", true);
                        // ContentSyncService reads this id in startSync as the personal content to
                        // fetch.
                        newIntent.putExtra("com.bridario.puublix2.extra.id_personal_content", newPersonalNotification);

                    }

                    if (newChat != null) {
                        FileLogger.log("Nuevo mensaje de chat" + newChat);
                        newIntent.setClass(context, ChatNotificationService.class);
                        newIntent.putExtra("Chat", newChat);

                    }

                    if (geoUpdate != null) {
                        FileLogger.log("Hay nuevas alertas disponibles o alguna de ellas han sido modificadas" + geoUpdate);
                        // Runs on its own, whatever service newIntent ends up targeting.
                        AlertFetchTask task = new AlertFetchTask();
                        task.setContext(context);
                        task.execute();
                    }

                    startService(newIntent);

                } catch (Exception e) {
                    // Swallowed so that completeIntent below is still reached.
                    e.printStackTrace();
                }
            }
        }

        // Indicar al receptor que el tratamiento del intent ha terminado
        GcmBroadcastReceiver.completeIntent(intent);
    }

    /**
     * The id a booking push is notified under, so that the screens can cancel it: the device id
     * when it is a decimal int, otherwise its hash.
     */
    public static int bookingNoticeId(String deviceId) {
        return deviceId.matches("\\d{1,9}") ? Integer.parseInt(deviceId) : deviceId.hashCode();
    }
}
