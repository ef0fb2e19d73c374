package net.bridario.core.v1.commons.components;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.IBinder;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.bridario.core.v1.commons.model.Notification;
import net.bridario.core.v1.commons.ui.ImageGalleryActivity;
import net.bridario.core.v2.ui.PasswordActivity;
import net.bridario.packpr2752id4066.R;

import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.Category;
import unnamed.ConfigUtils;
import unnamed.FileLogger;
import unnamed.ImagesContract;
import unnamed.NetworkReceiver;
import unnamed.NotificationSyncTask;
import unnamed.NotificationSyncTask2;
import unnamed.StopServiceRunnable;
import unnamed.SyncResult;
import unnamed.TimestampFormatter;

/**
 * Servicio para descargar contenido en segundo plano y mostrar una notificación con los
 * nuevos objetos <i>Notification</i> que se obtengan.<br>
 * Lleva integrado un <i>BroadcastReceiver</i> para detectar la conexion a internet.
 * @see net.bridario.core.v1.commons.model.Notification
 */
public class ContentSyncService extends Service {

    /** Contexto del servicio. */
    private Context context;

    /** Referencia a las Shared Preferences. */
    private SharedPreferences preferences;

    /** Intent que ha arrancado el servicio. */
    private Intent currentIntent;

    /** Lista de objetos <i>Notification</i> obtenidos. */
    private List<Notification> notifications;

    /** Accion del <i>BroadcastReceiver</i>, cuando cambia el estado de la red. */
    private final String connectivityAction = "android.net.conn.CONNECTIVITY_CHANGE";
    /** Si es cierto, el servicio no se reinicia al destruirse. */
    public boolean keepAlive = false;

    /** Si el servicio ha sido lanzado a peticion de una actividad. */
    public boolean fromActivity;

    /** Manejador para la sincronizacion diferida. */
    private Handler handler = new Handler();
    /** Si el receptor de red ha sido registrado. */
    private boolean receiverRegistered = false;
    private String pendingId = "";
    /**
     * Written and read by helper classes only through setPendingCount and getPendingCount.
     */
    private int pendingCount;

    /** Tarea que se ejecuta pasados 10 minutos sin conexion a internet. */
    private final Runnable delayedSync = new StopServiceRunnable(this);
    /**
     * Once markNotified sets this, it stays true for the life of this service instance.
     */
    private boolean notified = false;
    /** Objeto que permite detectar cambios en la conexion a internet del dispositivo. */
    private BroadcastReceiver connectivityReceiver = new NetworkReceiver(this);

    /**
     * Android needs a public no-argument constructor to instantiate the service.
     */
    public ContentSyncService() {
    }

    // Accesos estaticos para las clases auxiliares del servicio

    public static int setPendingCount(ContentSyncService service, int pendingCount) {
        service.pendingCount = pendingCount;
        return pendingCount;
    }

    public static ArrayList<String> getImageUrls(ContentSyncService service, String notificationId) {
        return service.queryImageUrls(notificationId);
    }

    public static List<Notification> setNotifications(ContentSyncService service, List<Notification> notifications) {
        service.notifications = notifications;
        return notifications;
    }

    public static void launchSync(ContentSyncService service) {
        service.startSync();
    }

    public static SharedPreferences getPreferences(ContentSyncService service) {
        return service.preferences;
    }

    public static List<Notification> getNotifications(ContentSyncService service) {
        return service.notifications;
    }

    public static int getPendingCount(ContentSyncService service) {
        return service.pendingCount;
    }

    public static Context getContext(ContentSyncService service) {
        return service.context;
    }

    public static boolean isNotified(ContentSyncService service) {
        return service.notified;
    }

    public static boolean markNotified(ContentSyncService service) {
        service.notified = true;
        return true;
    }

    /**
     * Obtiene las urls de las imagenes de una notificacion.
     * @param notificationId Id de la notificacion.
     * @return Lista de urls o null si no hay ninguna.
     */
    private ArrayList<String> queryImageUrls(String notificationId) {
        // Stays null rather than empty when there are no rows, and callers test for null.
        ArrayList<String> arrayList = null;
        String[] stringArray = new String[]{"image_url"};
        // Newest rows first (_id descending), so element 0 is the most recently stored image of
        // that notification.
        Cursor cursor = this.getContentResolver().query(ImagesContract.CONTENT_URI, stringArray, "id_notification = ?", new String[]{notificationId}, "_id desc");
        FileLogger.log("Recuperar las imagenes de la id " + notificationId);
        if (cursor != null && cursor.getCount() > 0) {
            arrayList = new ArrayList<String>();
            while (cursor.moveToNext()) {
                arrayList.add(cursor.getString(cursor.getColumnIndex(stringArray[0])));
            }
            cursor.close();
        }
        return arrayList;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Iniciar el servicio
        FileLogger.log("Iniciando servicio de sincronizacion ContentSyncService...");


        // Obtener el contexto
        context = getApplicationContext();

        // Obtener las preferencias compartidas
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Intent que arranca el servicio
        currentIntent = intent;

        try {
            // A sticky restart delivers a null intent, so the extra read throws and the start is
            // treated as not coming from an activity.
            fromActivity = intent.getBooleanExtra("intent.extra.activity_request", false);
        } catch (NullPointerException e) {
            // Intent nulo
            fromActivity = false;
        }

        // Programar la siguiente sincronizacion (24h.)
        scheduleNextSync(context, 0, false);

        // Every start re-arms the 24-hour alarm first. Without network and without an activity
        // request, the sync waits for a connectivity change or for the 10-minute runnable,
        // whichever comes first.
        if (!fromActivity && !AppUtils.isNetworkAvailable(context)) {
            // No hay conexion a internet
            IntentFilter filter = new IntentFilter(connectivityAction);
            registerReceiver(connectivityReceiver, filter);
            // Remembered so that onDestroy unregisters the receiver only if it was registered.
            receiverRegistered = true;
            // 10 min × 60 s × 1000 ms = 600000 ms.
            handler.postDelayed(delayedSync, 10 * 60 * 1000); // 10 minutos -> 600000
        } else {
            // Hay conexion a internet o el servicio ha sido lanzado desde una actividad
            startSync();
        }

        return START_STICKY;
    }

    private void startSync() {

        // Parametros de la carga
        NotificationSyncTask notificationSyncTask = new NotificationSyncTask(this);
        boolean isPersonal = false;

        // After a sticky restart the intent is null and the main sync is skipped, but the second
        // sync below can still run.
        if (currentIntent != null) {
            if (currentIntent.getBooleanExtra("com.bridario.puublix2.extra.sync_personal_content", false)) {
                notificationSyncTask.personal = true;
                notificationSyncTask.personalId = currentIntent.getStringExtra("com.bridario.puublix2.extra.id_personal_content");
                isPersonal = true;
            }

            // Descargar el contenido
            notificationSyncTask.execute(isPersonal);
        }

        // The second sync runs only when the "has_parent" preference is true, and with the same
        // personal parameters as the first.
        if (preferences.getBoolean("has_parent", false)) {

            // Parametros de la carga
            NotificationSyncTask2 notificationSyncTask2 = new NotificationSyncTask2(this);
            boolean isPersonal2 = false;

            // Comprobar nuevo contenido personal
            if (currentIntent != null && currentIntent.getBooleanExtra("com.bridario.puublix2.extra.sync_personal_content", false)) {
                notificationSyncTask2.isPersonal = true;
                notificationSyncTask2.personalId = currentIntent.getStringExtra("com.bridario.puublix2.extra.id_personal_content");
                isPersonal2 = true;
            }

            // Descargar el contenido
            notificationSyncTask2.execute(isPersonal2);

        }

    }

    /**
     * Programa el próximo lanzamiento del servicio en background.
     * @param context Contexto de la aplicación.
     * @param timeToWait Tiempo de espera en minutos hasta la siguiente sincronizacion de
     *                   contenido. Si es 0 se esperan 24h.
     * @param isPersonal Si la notificacion es personal o general.
     */
    public final void scheduleNextSync(Context context, int timeToWait, boolean isPersonal) {

        // Programar el lanzamiento del servicio para que comience en 24h.
        // 1440 minutos -> 24h.
        FileLogger.log("Programando proxima sincronizacion " + (isPersonal ? "personal" : "general") + "...");
        Intent intent = new Intent(context, ContentSyncService.class);
        if (isPersonal) {
            intent.putExtra("com.bridario.puublix2.extra.sync_personal_content", true);
            // With isPersonal true this reads currentIntent, so it must only be called after
            // onStartCommand has stored a non-null intent.
            intent.putExtra("com.bridario.puublix2.extra.id_personal_content", currentIntent.getStringExtra("com.bridario.puublix2.extra.id_personal_content"));
        }
        Calendar calendar = Calendar.getInstance();
        // 0 means 1440 minutes (24 h); for example, 60 schedules the next run one hour from now.
        calendar.add(Calendar.MINUTE, timeToWait == 0 ? 1440 : timeToWait);
        PendingIntent pendingIntent = PendingIntent.getService(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        // RTC_WAKEUP fires at wall-clock time even if the device sleeps. The request code is
        // always 0 and extras don't count when intents are matched, so general and personal
        // schedules share one PendingIntent, and the later set replaces the earlier alarm.
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        FileLogger.log("Fecha de proxima sincronizacion: "
                + TimestampFormatter.formatTimestamp(calendar.getTimeInMillis()));
    }

    /**
     * Cuando se destruye el servicio.<br>
     * Deja de detectar cambios en la red del dispositivo
     * (si así fuera) y reinicia el servicio automáticamente
     * salvo que <i>keepAlive</i> sea cierto.
     */
    @Override
    public void onDestroy() {
        // Unregistering a receiver that was never registered throws IllegalArgumentException.
        if (receiverRegistered) {
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
        // Drops a pending 10-minute runnable so it cannot fire after the service is gone.
        handler.removeCallbacks(delayedSync);
        // Unless keepAlive was set, the service starts itself again as it is destroyed.
        if (!keepAlive) {
            // Reiniciar el servicio
            Intent restart = new Intent(this, ContentSyncService.class);
            startService(restart);
        }
        FileLogger.log("Finalizada ejecucion de ContextSyncService");
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Muestra una notificación con el objeto <b>Notification</b> que se recibe como parametro de acuerdo
     * con el lanzador (intent) que se indique y con la descarga de su primera imagen si la tiene.
     * @param notification Notificación obtenida del servidor.
     * @param intent Lanzador y cualquier referencia para mostrar el contenido completo.
     */
    private void showNotification(final Notification notification, Intent intent) {

        // The notification id must parse as an integer: Integer.valueOf gives the launcher's
        // request code and the system notification id, so each id keeps its own launcher extras.
        final String contentText = notification.getDescription();

        // El lanzador de la notificacion
        final PendingIntent contentIntent = PendingIntent.getActivity(
                this.getApplicationContext(),
                Integer.valueOf(notification.get_id()),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        // Imagenes asociadas a la notificacion
        final ArrayList<String> images = queryImageUrls(notification.get_id());

        // La notificacion
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(
                getApplicationContext()).setAutoCancel(false)
                .setSmallIcon(R.drawable.ic_inbox_white_24dp)
                .setColor(Color.parseColor(ConfigUtils.getConfig(context).language))
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentText(contentText)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentIntent(contentIntent);

        // Permitir el acceso a red en este hilo para descargar la imagen
        StrictMode.ThreadPolicy.Builder policy = new StrictMode.ThreadPolicy.Builder();
        policy.permitAll();
        // The policy stays on this thread after the method returns; it is needed because
        // downloadBitmap blocks on the calling thread.
        StrictMode.setThreadPolicy(policy.build());

        // Caso de que haya imagenes, se procede a mostrar la notificacion
        // con una imagen y descargarla
        if (images != null) {

            // The first url is the newest image, given the descending query order.
            String url = images.get(0);
            // Null if the download fails or the data cannot be decoded.
            Bitmap bitmap = ContentSyncService.downloadBitmap(url);

            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.bigPicture(bitmap);
            bigPictureStyle.setBigContentTitle(notification.getTitle());
            bigPictureStyle.setSummaryText(notification.getDescription());

            builder.setStyle(bigPictureStyle);
        } else {
            // Without images, the expanded view shows the title, a blank line and the description.
            String contentSecond = notification.getTitle() + "\n\n"
                    + notification.getDescription();
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(contentSecond));
        }

        // Mostrar la notificacion
        final NotificationManager manager = (NotificationManager) getSystemService(
                NOTIFICATION_SERVICE
        );
        // A later notification with the same id replaces this one in the status bar.
        manager.notify(Integer.valueOf(notification.get_id()), builder.build());
    }

    /**
     * Blocks the calling thread until the image is read; it returns null on IOException.
     */
    public static Bitmap downloadBitmap(String url) {
        Bitmap bitmap;
        try {
            URL urlResult = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) urlResult.openConnection();
            connection.setDoInput(true);
            connection.connect();
            bitmap = BitmapFactory.decodeStream(connection.getInputStream());
        } catch (IOException e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Una vez finalizada cualquier sincronizacion general o personal del servicio.
     * @param result Resultado de la carga.
     * @param isPersonal Si la notificacion es personal o general.
     * @param notification Objeto Notification que posiblemente se vaya a publicar.
     */
    public final void onSyncEvent(SyncResult result, boolean isPersonal, net.bridario.core.v1.commons.model.Notification notification) {

        // En caso de que se hayan obtenido nuevas notificaciones
        if (result == SyncResult.NEW_NOTIFICATIONS) {

            // El lanzador de la notificacion
            Intent intent = null;

            // Obtener la categoria de la notificacion recibida
            int notificationCategory = notification.getCategory();

            // Comprobar que la categoria de la notificacion tiene una id valida
            AppConfig config = ConfigUtils.getConfig(context);
            // Maps the notification's category to a configured id; with no mapping, or no Category
            // for that id, intent stays null and nothing is shown.
            Integer id = config.categoryIds.get(notificationCategory);

            if (id != null) {
                Category category = config.itemsById.get(id);

                if (category != null) {

                    // Objeto Category al que pertenece la notificacion valido

                    if (category.hasProtectedStr()) {
                        // El lanzador apuntara a la actividad para introducir la clave
                        intent = new Intent(
                                context,
                                PasswordActivity.class
                        );
                        // PasswordActivity receives the category id to open once the password is
                        // entered.
                        intent.putExtra("com.bridario.puublix2.extra.category_id", id);

                    } else if (category.type.equals("gallery")) {
                        // Imagenes
                        ArrayList<String> images = queryImageUrls(notification.get_id());
                        // A gallery category with no stored images leaves intent null, so no
                        // notification is shown.
                        if (images != null) {
                            // El lanzador apuntara a la actividad de visualizacion de fotos
                            intent = new Intent(
                                    context,
                                    ImageGalleryActivity.class
                            );
                            intent.putStringArrayListExtra("com.bridario.puublix2.extra.images_paths", images);
                            // The gallery opens on the first (newest) image.
                            intent.putExtra("com.bridario.puublix2.extra.pos_image_selected", 0);
                            // Id de la notificacion
                            intent.putExtra("Id_Notification_Por_Push", notification.get_id());
                        }
                    } else {

                        // Obtener si la notificacion recibida es de tipo fidelizacion
                        boolean isLoyalty = (boolean) category.extraData.get("loyalty");

                        // Unboxing the "loyalty" entry requires it to be present for every
                        // unprotected, non-gallery category; a missing value throws
                        // NullPointerException.
                        if (isLoyalty) {
                            // El lanzador apuntara a la actividad de la Tarjeta de fidelidad
                            intent = new Intent(
                                    context,
                                    ConfigUtils.getDetailFidelizacionActivity(context)
                            );

                        } else {
                            // El lanzador apuntara a la actividad de detalle de la notificacion
                            intent = new Intent(
                                    context,
                                    ConfigUtils.getDetailNotificationActivity(context)
                            );
                        }

                        intent.putExtra("com.bridario.puublix2.extra.notification", notification);
                        intent.putExtra("com.bridario.puublix2.extra.from_status_bar", true);
                        intent.putExtra("loyalty_notification", isLoyalty);
                    }

                }

            }

            // On by default. The category check below reads element 0 of the list stored by the
            // sync task, which must be non-empty, while the notification shown is the parameter.
            if (preferences.getBoolean("issue_notification", true)) {
                // Si la categoria de la primera notificacion no es la excluida en la configuracion,
                // mostrar la notificacion con el lanzador
                if (notifications.get(0).getCategory() != ConfigUtils.getConfig(context).count && intent != null) {
                    notifications.size();
                    showNotification(notification, intent);
                }
            }

            // En caso de que la informacion personal no este disponible
        } else if (result == SyncResult.INFO_NOT_AVAILABLE && isPersonal) {

            // Reprogramar en una hora
            scheduleNextSync(context, 60, true);
        }
    }
}
