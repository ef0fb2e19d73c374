/*
 * Downloads notifications for either one personal id or the stored advertiser id, stores them
 * through the content provider, broadcasts what changed and removes expired rows, then stops the
 * owning ContentSyncService. onPreExecute builds the request URL from the public personal and
 * personalId fields, so those must be set before execute; downloadNotifications then fetches,
 * parses and saves on the worker thread and hands the parsed list to the service, where
 * onPostExecute reads it back. The Boolean parameter marks a launch sync, which saves
 * notifications but leaves last_version_code unchanged so the next sync requests the same version
 * again.
 */
package unnamed;

import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v1.commons.components.ContentSyncService;
import net.bridario.core.v1.commons.model.Notification;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NotificationSyncTask extends AsyncTask<Boolean, Integer, SyncResult> {

    final ContentSyncService service;

    /**
     * When true the URL targets personalId instead of the advertiser feed, and onSyncEvent is told
     * the notifications are personal.
     */
    public boolean personal = false;
    public String personalId;
    /**
     * Built in onPreExecute and read by fetch on the worker thread; AsyncTask runs onPreExecute
     * first, so it is always set before use.
     */
    StringBuilder url;

    public NotificationSyncTask(ContentSyncService service) {
        this.service = service;
    }

    /**
     * The byte argument is unused; this just delegates to the one-argument constructor.
     */
    public NotificationSyncTask(ContentSyncService service, byte ignored) {
        this(service);
    }

    @Override
    protected final SyncResult doInBackground(Boolean... params) {
        return downloadNotifications(params);
    }

    @Override
    protected final void onPostExecute(SyncResult result) {
        // When an activity started the sync it gets a single result broadcast; otherwise the
        // service raises an event per notification itself.
        if (service.fromActivity) {
            Intent intent = new Intent("com.bridario.puublix2.action.ACTION_SYNC_RESULT");
            Bundle extras = new Bundle();
            extras.putSerializable("com.bridario.puublix2.extra.sync_service_result", result);

            // The count is the size of the list stored in downloadNotifications, so it is only
            // added for new notifications.
            if (result == SyncResult.NEW_NOTIFICATIONS)
                extras.putInt("com.bridario.puublix2.extra.num_notifications", ContentSyncService.getPendingCount(service));

            intent.putExtras(extras);
            service.sendBroadcast(intent);
        } else {
            if (!ContentSyncService.isNotified(service)) {
                // A list is only stored when parsing yields at least one unexpired notification,
                // so null here means nothing new arrived.
                if (ContentSyncService.getNotifications(service) != null) {
                    for (Notification notification: ContentSyncService.getNotifications(service))
                        if (notification != null)
                             service.onSyncEvent(result, this.personal, notification);

                    // "Marcar" para no generar notificaciones dos veces
                    ContentSyncService.markNotified(service);
                }
            }
        }

        // Both branches end here, setting keepAlive before stopSelf, the same pair of steps
        // StopServiceRunnable performs.
        service.keepAlive = true;
        service.stopSelf();
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();

        if (personal) {
            url = new StringBuilder();
            url.append("http://www.service.example/api/personalnotification/index/").append(personalId);
        } else {
            String advertiserId = ContentSyncService.getPreferences(service).getString("id", "");
            url = new StringBuilder();
            // last_version_code defaults to "0" before any sync has stored one, so the first
            // request asks from version 0; after a sync whose highest code was 7, the path ends in
            // /7.
            url.append("http://www.service.example/api/notification/index/").append(advertiserId).append('/').append(ContentSyncService.getPreferences(service).getString("last_version_code", "0"));
        }

        FileLogger.log("URL de servicio : " + url.toString());
    }

    private SyncResult downloadNotifications(Boolean... params) {
        // params[0] must be supplied to execute; true marks a launch sync.
        boolean isLaunch = params[0];

        // This default is returned when fetch fails and returns null, when the status is not
        // listed below, or when the body cannot be read.
        SyncResult result = SyncResult.INFO_NOT_AVAILABLE;

        HttpResponse response = fetch();

        if (response != null) {
            switch (response.getStatusLine().getStatusCode()) {
                // Both statuses mean the server has nothing newer than the requested version.
                case 204:
                case 404:
                    FileLogger.log("No hay nuevas notificaciones disponibles");
                    result = SyncResult.NO_UPDATES;

                    break;

                // 410 is handled exactly like 200, with its body parsed and saved.
                case 410:
                case 200:
                    FileLogger.log("Hay nuevas notificaciones disponibles");
                    HttpEntity entity = response.getEntity();

                    if (entity != null) {
                        try {
                            InputStream inputStream = entity.getContent();
                            String stringData = readStream(inputStream);

                            if (stringData != null) {
                                ContentSyncService.setNotifications(service, parseNotifications(stringData));

                                if (ContentSyncService.getNotifications(service) != null) {
                                    ContentSyncService.setPendingCount(service, ContentSyncService.getNotifications(service).size());

                                    FileLogger.log("Descargadas " + ContentSyncService.getPendingCount(service) + " notificaciones");

                                    // Starts below any real code so the first notification always
                                    // raises it; for codes 3, 7 and 5 it ends at 7.
                                    int currentVersionCode = -1;
                                    Intent intent = null;

                                    for (Notification notification : ContentSyncService.getNotifications(service)) {
                                        if (notification.getVersionCode() > currentVersionCode)
                                            currentVersionCode = notification.getVersionCode();

                                        notification.setContext(ContentSyncService.getContext(service));

                                        // Existing rows are updated and new ones saved, but only
                                        // the first notification decides the broadcast: for an
                                        // existing A followed by a new B, the update action
                                        // carrying A is sent and B changes nothing in the intent.
                                        if (notification.alreadyExist()) {
                                            notification.update();
                                            if (intent == null) {
                                                intent = new Intent("com.bridario.puublix2.action.remote_update_notification");
                                                intent.putExtra("com.bridario.puublix2.extra.notification", notification);
                                                FileLogger.log("Instanciado Intent de actualizacion");
                                            }
                                        } else {
                                            notification.save();

                                            if (intent == null) {
                                                // The add action carries no notification extra,
                                                // unlike the update action.
                                                intent = new Intent("com.bridario.puublix2.action.remote_add_notification");
                                            }
                                            FileLogger.log("Instanciado Intent de agregacion");
                                        }
                                    }

                                    service.sendBroadcast(intent);

                                    // Only non-launch syncs advance the stored version code that
                                    // onPreExecute puts in the URL.
                                    if (!isLaunch) {
                                        SharedPreferences prefs = ContentSyncService.getPreferences(service);
                                        SharedPreferences.Editor prefsEditor = prefs.edit();

                                        prefsEditor.putString("last_version_code",
                                                String.valueOf(currentVersionCode));
                                        ApplyPrefsHelper.apply(prefsEditor);

                                        FileLogger.log("Nuevo last_version_code registrado: " + currentVersionCode);
                                    }

                                    result = SyncResult.NEW_NOTIFICATIONS;
                                } else {
                                    // parseNotifications returns null when no unexpired
                                    // notification survives or the JSON cannot be parsed, which
                                    // counts as no updates.
                                    result = SyncResult.NO_UPDATES;
                                }
                            }
                        } catch (Exception e) {
                            FileLogger.logException(e);
                        } finally {
                            try {
                                // Releases the entity whatever happened while reading or saving,
                                // so its content is fully consumed before the task moves on.
                                entity.consumeContent();
                            } catch (IOException e) {
                                FileLogger.logException(e);
                            }
                        }
                    }

                    break;

                case 423:
                    result = SyncResult.INFO_NOT_AVAILABLE;
                    break;

                default:
                    break;
            }
        }

        // Expired rows are purged on every sync, whatever the download outcome, including when the
        // network call failed.
        deleteExpired();

        return result;
    }

    /**
     * Deletes, one row at a time by id URI, every stored notification whose end_date lies before
     * now in milliseconds; failures are logged and the cursor is always closed.
     */
    private void deleteExpired() {
        String[] projection = {
            "_id",
            "end_date"
        };

        Cursor cursor = null;

        try {
            cursor = service.getContentResolver().query(
                    NotificationContract.CONTENT_URI,
                    projection,
                    "end_date < ?",
                    new String[]{String.valueOf(System.currentTimeMillis())},
                    null
            );


            if (cursor != null) {
                if (cursor.getCount() > 0)
                    FileLogger.log("Eliminar notificaciones caducadas...");

                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndex("_id"));
                    Uri uri = ContentUris.withAppendedId(NotificationContract.CONTENT_URI, id);

                    int rowsDeleted = service.getContentResolver().delete(uri, null, null);

                    if (rowsDeleted > 0)
                        FileLogger.log("Eliminada la notificacion con id " + id);
                }
            }
        } catch (Exception e) {
            FileLogger.log("Se ha producido una excepcion intentando eliminar las notificaciones caducadas");
            FileLogger.logException(e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    private HttpResponse fetch() {
        AppUtils.disableKeepAlive();

        HttpResponse response = null;
        HttpGet httpGet = new HttpGet(url.toString());
        HttpParams httpParams = new BasicHttpParams();

        // Set the timeout in milliseconds until a connection is established.
        int timeoutConnection = 10 * 1000; // segundos * milisegundos

        // Set the default socket timeout (SO_TIMEOUT) in milliseconds.
        int timeoutSocket = 10 * 1000;

        // Both the connect and the read timeout are 10 000 ms, so a stalled server ends the
        // request after about ten seconds in either phase.
        HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
        HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);

        HttpClient httpClient = new DefaultHttpClient(httpParams);

        try {
            response = httpClient.execute(httpGet);
        } catch (Exception e) {
            // Any failure aborts the request and leaves response null, which downloadNotifications
            // treats as INFO_NOT_AVAILABLE.
            httpGet.abort();
            FileLogger.logException(e);
        }

        return response;
    }

    /**
     * Joins the body's lines with no separators, which leaves JSON intact; a read error yields
     * null, and the stream is closed either way.
     */
    private static String readStream(InputStream is) {
        StringBuilder sb = null;
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        sb = new StringBuilder();
        String line;

        try {
            while ((line = reader.readLine()) != null)
                sb.append(line);
        } catch (IOException e) {
            FileLogger.logException(e);
            sb = null;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                FileLogger.logException(e);
            }
        }

        return sb != null ? sb.toString() : null;
    }

    private static List<Notification> parseNotifications(String stringData) {
        List<Notification> notifications = new ArrayList<>();

        // Every "id": key in the body, at any nesting level, is renamed to "_id" before Gson maps
        // it onto Notification.
        stringData = stringData.replace("\"id\":", "\"_id\":");

        try {
            JSONObject jsonObj = new JSONObject(stringData);
            JSONArray jsonNotifications = jsonObj.getJSONArray("notifications");
            Gson gson = new Gson();

            for (int i = 0; i < jsonNotifications.length(); i++) {
                String notiStr = jsonNotifications.getString(i);
                Notification notification = gson.fromJson(notiStr, Notification.class);

                // Both dates are multiplied by 1000 into milliseconds, so an end value of 90
                // becomes 90 000 before it is compared with System.currentTimeMillis.
                notification.setStartDate(notification.getStartDate() * 1000L);
                long endDate = (Long) notification.getEndDate(TimeFormat.MILISECONDS) * 1000L;
                notification.setEndDate(endDate);

                // Only notifications ending after now are kept.
                if (endDate > System.currentTimeMillis())
                    notifications.add(notification);
            }

            // An empty result becomes null, like a parse error, so callers only test for null.
            if (notifications.size() == 0)
                notifications = null;
        } catch (JSONException e) {
            notifications = null;
            FileLogger.logException(e);
        }

        return notifications;
    }
}
