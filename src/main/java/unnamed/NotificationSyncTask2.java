/*
 * Fetches notifications from a remote service on a background thread and stores them through the
 * Notification model. It then either reports the outcome to an activity by broadcast or posts a
 * status-bar notification for the first fetched item. onPreExecute builds the request URL.
 * doInBackground performs the GET, parses the JSON, saves or updates each item and records the
 * highest version code. onPostExecute acts on the SyncResult on the main thread. The fetched list
 * and pending count live in the ContentSyncService, which both phases read through its static
 * accessors.
 */
package unnamed;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.NotificationCompat;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.bridario.core.v1.commons.components.ContentSyncService;
import net.bridario.core.v1.commons.model.Notification;
import net.bridario.core.v1.commons.ui.ImageGalleryActivity;
import net.bridario.core.v2.ui.PasswordActivity;
import net.bridario.packpr2752id4066.R;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NotificationSyncTask2 extends AsyncTask<Boolean, Void, SyncResult>
{
    /**
     * Supplies context, preferences, the shared notification list and count, broadcasting and the
     * stop call.
     */
    final ContentSyncService service;
    /**
     * isPersonal and personalId must be set before execute(), because onPreExecute reads them to
     * choose the URL.
     */
    public boolean isPersonal = false;
    public String personalId;

    /**
     * Built in onPreExecute on the main thread and read by executeRequest on the worker thread;
     * AsyncTask runs these in that order.
     */
    StringBuilder url;


    public NotificationSyncTask2(ContentSyncService syncService) {
        this.service = syncService;
    }

    /**
     * Delegates to the single-argument constructor; the byte argument is not read.
     */
    public NotificationSyncTask2(ContentSyncService syncService, byte unused) {
        this(syncService);
    }

    protected final void onPostExecute(SyncResult result) {
        SyncResult result1 = result;
        // When an activity started the sync, the result is only broadcast and no status-bar
        // notification is posted.
        if(this.service.fromActivity) {
            Intent intent = new Intent("com.bridario.puublix2.action.ACTION_SYNC_RESULT");
            Bundle bundle = new Bundle();
            bundle.putSerializable("com.bridario.puublix2.extra.sync_service_result", result1);
            if(result1 == SyncResult.NEW_NOTIFICATIONS) {
                // The count is the number of items kept by the last fetch, set in
                // fetchNotifications.
                bundle.putInt("com.bridario.puublix2.extra.num_notifications", ContentSyncService.getPendingCount(this.service));
            }
            intent.putExtras(bundle);
            this.service.sendBroadcast(intent);
        } else if(result1 == SyncResult.NEW_NOTIFICATIONS) {
            Intent intent = null;
            // Only the first fetched item drives the posted notification. The list is non-empty
            // here, because NEW_NOTIFICATIONS is returned only after parseNotifications yields a
            // non-null list, and that list is never empty.
            Notification notification = (Notification)ContentSyncService.getNotifications(this.service).get(0);
            int categoryId = notification.getCategory();
            AppConfig config = ConfigUtils.getConfig(ContentSyncService.getContext(this.service));
            // If the category has no item id, or the item id has no Category, intent stays
            // null and nothing is posted.
            Integer itemId = (Integer)config.categoryIds.get(categoryId);
            if(itemId != null) {
                Category categoryitem = (Category)config.itemsById.get(itemId);
                if(categoryitem != null) {
                    // Protected categories open the password screen with the item id instead of
                    // the content.
                    if(categoryitem.hasProtectedStr()) {
                        intent = new Intent(ContentSyncService.getContext(this.service), PasswordActivity.class);
                        intent.putExtra("com.bridario.puublix2.extra.category_id", itemId);
                    } else {
                        if(categoryitem.type.equals("gallery")){
                            ArrayList<String> arrayList = ContentSyncService.getImageUrls(this.service, notification.get_id());
                            // Gallery categories open the gallery at the first image, but only
                            // when image URLs are stored for this notification; otherwise intent
                            // stays null and nothing is posted.
                            if(arrayList != null) {
                                intent = new Intent(ContentSyncService.getContext(this.service), ImageGalleryActivity.class);
                                intent.putStringArrayListExtra("com.bridario.puublix2.extra.images_paths", arrayList);
                                intent.putExtra("com.bridario.puublix2.extra.pos_image_selected", 0);
                                intent.putExtra("Id_Notification_Por_Push", notification.get_id());
                            }
                        }else{
                            // Other categories choose between two detail screens by the loyalty
                            // flag in extraData.
                            if(((Boolean)categoryitem.extraData.get("loyalty")).booleanValue()){
                                intent = new Intent(ContentSyncService.getContext(this.service), ConfigUtils.getDetailFidelizacionActivity(ContentSyncService.getContext(this.service)));
                            }else{
                                intent = new Intent(ContentSyncService.getContext(this.service), ConfigUtils.getDetailNotificationActivity(ContentSyncService.getContext(this.service)));
                            }
                            intent.putExtra("com.bridario.puublix2.extra.notification", notification);
                            intent.putExtra("com.bridario.puublix2.extra.from_status_bar", true);
                        }
                    }
                }
            }
            // Posting needs three conditions: the issue_notification preference (true when unset),
            // a category other than config.count, and a non-null intent.
            if(ContentSyncService.getPreferences(this.service).getBoolean("issue_notification", true)
                    && ((Notification)ContentSyncService.getNotifications(this.service).get(0)).getCategory() != (ConfigUtils.getConfig(ContentSyncService.getContext(this.service)).count)
                    && intent != null) {

                ContentSyncService.getNotifications(this.service).size();

                // The description, not the title, is the collapsed text; the title appears only in
                // the expanded style.
                String title = notification.getDescription();
                // The notification id, parsed as an integer, is both the request code here and the
                // notification id below. A later sync with the same id therefore replaces the
                // entry, and FLAG_UPDATE_CURRENT refreshes its extras. A non-numeric id throws
                // NumberFormatException.
                PendingIntent contentIntent = PendingIntent.getActivity(
                        this.service.getApplicationContext()
                        , Integer.valueOf(notification.get_id())
                        , intent
                        , PendingIntent.FLAG_UPDATE_CURRENT
                );
                ArrayList<String> arrayList = ContentSyncService.getImageUrls(this.service, notification.get_id());
                // The accent colour comes from config.language and must be a string
                // Color.parseColor accepts, such as "#3F51B5".
                NotificationCompat.Builder noti = new NotificationCompat.Builder(this.service.getApplicationContext())
                        .setAutoCancel(false)
                        .setSmallIcon(R.drawable.ic_inbox_white_24dp)

                        .setColor(Color.parseColor(ConfigUtils.getConfig(ContentSyncService.getContext(this.service)).language))
                        .setContentTitle(ContentSyncService.getContext(this.service).getResources().getString(R.string.app_name))
                        .setContentText(title)
                        .setDefaults(NotificationCompat.DEFAULT_ALL)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setContentIntent(contentIntent);
                // The big picture is downloaded on the main thread
                StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                // permitAll replaces the main thread's policy until it is changed again, so the
                // network download below is not rejected.
                StrictMode.setThreadPolicy(threadPolicy);
                if(arrayList != null) {
                    // Only the first image URL is used for the big picture.
                    Bitmap bitmap = ContentSyncService.downloadBitmap(arrayList.get(0));
                    NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
                    style.bigPicture(bitmap);
                    style.setBigContentTitle(notification.getTitle());
                    style.setSummaryText(notification.getDescription());
                    noti.setStyle(style);
                } else {
                    String bigText = notification.getTitle() + "\n\n" + notification.getDescription();
                    noti.setStyle((new NotificationCompat.BigTextStyle()).bigText(bigText));
                }
                ((NotificationManager)this.service.getSystemService("notification")).notify(Integer.valueOf(notification.get_id()).intValue(), noti.build());
            }
        } else if(result1 == SyncResult.INFO_NOT_AVAILABLE&&isPersonal) {
            // A personal sync that got no information is retried after 60 seconds.
            int secs = 60;
            this.service.scheduleNextSync(ContentSyncService.getContext(this.service), secs, true);
        }
        // Runs after every branch, so the service stops itself once the result has been handled.
        this.service.keepAlive = true;
        this.service.stopSelf();
    }

    protected final void onPreExecute() {
        super.onPreExecute();
        // Personal requests append personalId. Otherwise the parent id and the last stored version
        // code are appended as two path segments: id_parent "12" and version "40" end the path in
        // 12/40, and unset values give an empty segment and 0.
        if(isPersonal){
            url = new StringBuilder();
            url.append("https://www.notifications.example/api/personalnotification/index/");
            url.append(personalId);
        }else{
            url = new StringBuilder();
            url.append("https://www.notifications.example/api/notification/index/");
            url.append(ContentSyncService.getPreferences(this.service).getString("id_parent", "")).append('/');
            url.append(ContentSyncService.getPreferences(this.service).getString("last_version_code_parent", "0"));
        }
        FileLogger.log("URL de servicio : " + url.toString());
    }

    /**
     * Runs on the worker thread; a true first argument skips saving the new version code.
     */
    protected final SyncResult doInBackground(Boolean... params) {
        return fetchNotifications(params);
    }

    private SyncResult fetchNotifications(Boolean... params) {
        // Unboxes the first argument, so execute() must be given at least one non-null Boolean.
        boolean skipVersionUpdate = params[0];
        // INFO_NOT_AVAILABLE is kept when the request fails, for 423 or any unlisted status, when
        // the body is missing or unreadable, and when processing throws.
        SyncResult result = SyncResult.INFO_NOT_AVAILABLE;
        HttpResponse response = executeRequest();
        if(response != null) {
            switch(response.getStatusLine().getStatusCode()) {
                default:
                    break;

                // 204 and 404 both mean there are no new notifications.
                case 204:
                case 404:
                    FileLogger.log("No hay nuevas notificaciones disponibles");
                    result = SyncResult.NO_UPDATES;
                    break;
                // 200 and 410 both carry a body to parse.
                case 200:
                case 410:
                    FileLogger.log("Hay nuevas notificaciones disponibles");
                    HttpEntity entity = response.getEntity();
                    if(entity != null) {
                        try {
                            String s = readStream(entity.getContent());
                            if(s != null) {
                                // The parsed list, or null, replaces the service's list, which
                                // onPostExecute reads later.
                                ContentSyncService.setNotifications(this.service, parseNotifications(s));

                                if(ContentSyncService.getNotifications(this.service) != null) {

                                    ContentSyncService.setPendingCount(this.service, ContentSyncService.getNotifications(this.service).size());
                                    int version_code = -1;
                                    Intent intent = null;
                                    FileLogger.log((new StringBuilder("Descargadas ")).append(ContentSyncService.getPendingCount(this.service)).append(" notificaciones").toString());
                                    // The broadcast action is fixed by the first item. If that
                                    // item already exists, the update action is used and carries
                                    // it; if it is new, the add action is used. Later items do not
                                    // change the action. The loop also keeps the highest version
                                    // code, so codes 5, 9 and 7 leave version_code at 9.
                                    for(Iterator<Notification> n = ContentSyncService.getNotifications(this.service).iterator(); n.hasNext();) {
                                        Notification notification = n.next();
                                        if(notification.getVersionCode() > version_code){
                                            version_code = notification.getVersionCode();
                                        }

                                        notification.setContext(ContentSyncService.getContext(service));
                                        // Items already stored are updated in place; new ones are
                                        // saved.
                                        if(notification.alreadyExist()) {
                                            notification.update();

                                            if (intent == null) {
                                                intent = new Intent("com.bridario.puublix2.action.remote_update_notification");
                                                intent.putExtra("com.bridario.puublix2.extra.notification", notification);
                                                FileLogger.log((new StringBuilder("Instanciado Intent de actualizacion")).toString());
                                            }
                                        } else{
                                            notification.save();
                                            intent = intent != null ? intent : new Intent("com.bridario.puublix2.action.remote_add_notification");
                                            FileLogger.log((new StringBuilder("Instanciado Intent de agregacion")).toString());
                                        }
                                    }

                                    // intent is non-null here, since the list is non-empty and its
                                    // first item always sets it.
                                    this.service.sendBroadcast(intent);
                                    // Unless skipped, the highest version code is stored, and
                                    // onPreExecute sends it on the next non-personal sync.
                                    if(!skipVersionUpdate) {
                                        SharedPreferences.Editor editor = ContentSyncService.getPreferences(this.service).edit();
                                        editor.putString("last_version_code_parent", String.valueOf(version_code));
                                        ApplyPrefsHelper.apply(editor);
                                        FileLogger.log((new StringBuilder("Nuevo last_version_code registrado: ")).append(version_code).toString());
                                    }
                                    result = SyncResult.NEW_NOTIFICATIONS;
                                } else{
                                    result = SyncResult.NO_UPDATES;
                                }
                            }
                        }
                        catch(Exception e) {
                            // A failure after download leaves the result at INFO_NOT_AVAILABLE,
                            // although items saved before the failure stay saved.
                            FileLogger.logException(e);
                        }finally {
                            try {
                                // The entity is consumed even when parsing fails, which releases
                                // the connection.
                                entity.consumeContent();
                            }
                            catch(IOException e) {
                                FileLogger.logException(e);
                            }
                        }
                    }
                    break;

                case 423:
                    result = SyncResult.INFO_NOT_AVAILABLE;
                    break;

            }
        }
        // Expired rows are purged after every attempt, whatever the response.
        deleteExpiredNotifications();
        return result;
    }

    /**
     * Deletes each stored notification whose end_date in milliseconds is before now, one row at a
     * time by its id URI; errors are logged and the cursor is always closed.
     */
    private void deleteExpiredNotifications() {
        Cursor cursor = null;
        try {
            String[] projection = {
                    "_id",
                    "end_date"
            };
            String where = "end_date < ?";
            String[] selectArgs = {
                    String.valueOf(System.currentTimeMillis())
            };
            cursor = service.getContentResolver().query(NotificationContract.CONTENT_URI, projection, where, selectArgs, null);
            if(cursor != null) {
                if(cursor.getCount() > 0)
                    FileLogger.log("Eliminar notificaciones caducadas...");
                while(cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndex("_id"));
                    Uri uri = ContentUris.withAppendedId(NotificationContract.CONTENT_URI, id);
                    int rows = service.getContentResolver().delete(uri, null, null);
                    if(rows > 0){
                        FileLogger.log("Eliminada la notificacion con id "+id);
                    }
                }
            }
        } catch (Exception e) {
            FileLogger.log("Se ha producido una excepcion intentando eliminar las notificaciones caducadas");
            FileLogger.logException(e);
        } finally {
            if(cursor != null)
                cursor.close();
        }
    }


    /**
     * Issues the GET with 10-second connect and read timeouts; any exception aborts the request
     * and returns null, which fetchNotifications treats as no information.
     */
    private HttpResponse executeRequest() {
        AppUtils.disableKeepAlive();
        HttpGet http_get = new HttpGet(this.url.toString());
        BasicHttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
        HttpConnectionParams.setSoTimeout(httpParams, 10000);
        DefaultHttpClient client = new DefaultHttpClient(httpParams);
        Object response;
        try {
            response = client.execute(http_get);
        }
        catch(Exception e) {
            http_get.abort();
            FileLogger.logException(e);
            response = null;
        }
        return ((HttpResponse) (response));
    }

    /**
     * Joins all lines without separators, so line breaks in the body are dropped; a read error
     * returns null, and the stream is closed in every case.
     */
    private static String readStream(InputStream stream) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        StringBuilder builder = new StringBuilder();
        String inputLine;
        Object content = builder;
        try {
            while((inputLine = reader.readLine()) != null) {
                builder.append(inputLine);
            }
        }
        catch(IOException e) {
            FileLogger.logException(e);
            content = null;
        }
        finally {
            try {
                stream.close();
            }
            catch(IOException e2) {
                FileLogger.logException(e2);
            }
        }
        if(content != null) {
            content = builder.toString();
        }
        return ((String) (content));
    }

    /**
     * Returns only notifications whose end date is still in the future, or null when none remain
     * or the JSON is invalid.
     */
    private static List<Notification> parseNotifications(String s) {
        Object notifications;
        try {
            notifications = new ArrayList();
            // Rewrites each "id": key to "_id": as text before parsing, so its value is read as
            // _id.
            String json = s.replace("\"id\":", "\"_id\":");
            // The body must be an object with a notifications array; otherwise a JSONException
            // makes the method return null.
            JSONArray jsonArray = (new JSONObject(json)).getJSONArray("notifications");
            Gson gson = new Gson();
            for(int i = 0; i < jsonArray.length(); i++) {
                String notificationJson = jsonArray.getString(i);
                Notification notification = (Notification) gson.fromJson(notificationJson, Notification.class);
                // Start and end dates are multiplied by 1000, from seconds to milliseconds; an end
                // of 2000 becomes 2000000.
                notification.setStartDate(notification.getStartDate() * 1000L);
                long end_date = ((Long) notification.getEndDate(TimeFormat.MILISECONDS)).longValue() * 1000L;
                notification.setEndDate(end_date);
                // Items already past their end date are dropped here, so they are never saved.
                if(end_date > System.currentTimeMillis()) {
                    ((List) (notifications)).add(notification);
                }
            }
            // An empty result becomes null, which fetchNotifications reports as NO_UPDATES.
            if(((List) (notifications)).size() == 0) {
                notifications = null;
            }
        }
        catch(JSONException e) {
            FileLogger.logException(e);
            notifications = null;
        }
        return ((List) (notifications));
    }
}
