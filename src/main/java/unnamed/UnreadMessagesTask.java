/*
 * Fetches the chat messages stored on the server after this device's last known message, saves
 * every one of them, and raises a single notification for those that other users sent and that are
 * still unread. onPreExecute loads the preferences. doInBackground and onPostExecute both read
 * them, so the task must be started through execute. The background step returns only incoming
 * unread messages. The UI step uses that list to broadcast a refresh, choose a sender and a title,
 * and build the text. chatIntent is the one hook a subclass overrides to pick the screen that
 * opens.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;

import net.bridario.core.v2.chat.ChatActivity;
import net.bridario.packpr2752id4066.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Push de chat (movil): si no hay ninguna sala abierta (GlobalFlags.enabled), descarga los mensajes
 * nuevos, los guarda y publica la notificacion 10000000 que abre el chat (extras id_user_device,
 * userName y numRooms = numero de remitentes).
 */
public class UnreadMessagesTask extends AsyncTask<Void, Void, ArrayList<ChatMessage>> {
    /**
     * The device id, the literal /lastmsg/ and a message id are appended to this base to form the
     * request path.
     */
    private static final String BASE_URL = "http://www.service.example/api/chat/messages/user/";
    /**
     * Read by chatIntent in subclasses, so it is package-visible rather than private.
     */
    final Context context;
    /**
     * Set only in onPreExecute, which AsyncTask runs before doInBackground starts, so both later
     * steps see a loaded instance.
     */
    private SharedPreferences preferences;

    public UnreadMessagesTask(Context context) {
        this.context = context;
    }

    /** Lanzador de la notificacion. */
    protected Intent chatIntent() {
        // Returns a new Intent on every call because onPostExecute adds extras and flags to it.
        return new Intent(context, ChatActivity.class);
    }

    @Override
    protected void onPreExecute() {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    protected ArrayList<ChatMessage> doInBackground(Void... params) {
        ArrayList<ChatMessage> incoming = new ArrayList<ChatMessage>();
        // With no stored device id the task returns an empty list, so it neither makes a request
        // nor posts anything.
        String deviceId = preferences.getString("id_device", "");
        // Con una sala abierta su propio sondeo recoge y pinta los mensajes
        if (deviceId.isEmpty() || !GlobalFlags.enabled)
            return incoming;
        // The path ends with the id that MessageLoadTask.lastMessageId gives for this device.
        HttpGet get = new HttpGet(BASE_URL + deviceId + "/lastmsg/" + MessageLoadTask.lastMessageId(context, deviceId));
        get.addHeader("X-API-KEY", preferences.getString("X-API-KEY", ""));
        try {
            HttpResponse response = new DefaultHttpClient().execute(get);
            // Any status other than 200 yields the empty list, so onPostExecute returns without
            // broadcasting.
            if (response.getStatusLine().getStatusCode() != 200)
                return incoming;
            // Every parsed message is stored, including ones this device sent or already read.
            // Only the filter below decides what is notified.
            for (ChatMessage message : ChatJsonParser.parseMessages(context, EntityUtils.toString(response.getEntity(), "UTF-8"))) {
                // The timestamp is converted before insert, so the stored row holds local time.
                message.timestamp = ConfigUtils.convertGmtToLocal(message.timestamp);
                message.insert();
                // Calling "0".equals(...) keeps a null isRead from throwing and simply leaves that
                // message out.
                if (!message.fromDevice.equals(deviceId) && "0".equals(message.isRead))
                    incoming.add(message);
            }
        } catch (IOException e) {
            // On an I/O failure the list gathered so far is still returned and handled as usual.
            FileLogger.logException(e);
        }
        return incoming;
    }

    @Override
    protected void onPostExecute(ArrayList<ChatMessage> incoming) {
        // An empty list means no broadcast and no notification.
        if (incoming.isEmpty())
            return;
        // Las listas abiertas recalculan los no leidos con los mensajes ya guardados
        context.sendBroadcast(new Intent("UpdateChatList"));
        boolean admin = preferences.getBoolean("isAdmin", false);
        // LinkedHashSet drops repeats and keeps first-seen order. Incoming messages from A, B, A
        // give {A, B}: numRooms is 2 and sender is A.
        LinkedHashSet<String> senders = new LinkedHashSet<String>();
        for (ChatMessage message : incoming)
            senders.add(message.fromDevice);
        String sender = senders.iterator().next();
        // This default title is kept for non-admins and for an admin whose contact list has no
        // match.
        String userName = context.getString(R.string.administrador);
        if (admin) {
            // Contacts come from the cached JSON in preferences. Every match overwrites userName,
            // so the last matching contact wins.
            for (ChatUser user : ChatJsonParser.parseContacts(preferences.getString("jsonChatContactList", "")))
                if (user.getUserDeviceId().equals(sender))
                    userName = user.getName();
        }
        // This is the last element in list order; its type and text are used only when there is
        // exactly one message.
        ChatMessage last = incoming.get(incoming.size() - 1);
        // Three messages give the plural string filled with 3. A single image gives the photo
        // string. A single text gives the message text itself.
        String text = incoming.size() > 1 ? context.getString(R.string.chat_mensajes_nuevos, incoming.size())
                : "image".equals(last.type) ? context.getString(R.string.chat_foto) : last.msg;

        // Only admins get the sender's device id; everyone else gets an empty string.
        // FLAG_ACTIVITY_NEW_TASK is needed because the context need not be an activity.
        Intent intent = chatIntent().putExtra("id_user_device", admin ? sender : "")
                .putExtra("userName", userName).putExtra("numRooms", senders.size())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The same request code with FLAG_UPDATE_CURRENT makes a pending intent that is still
        // alive carry the new extras. FLAG_IMMUTABLE is added only from API 23, where it exists.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 10000000, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels are required from API 26 on. Creating one with the same id again does not add a
        // second channel.
        if (Build.VERSION.SDK_INT >= 26)
            manager.createNotificationChannel(new NotificationChannel("chat", context.getString(R.string.chat_channel),
                    NotificationManager.IMPORTANCE_HIGH));
        // The title is the sender's name when only one person wrote, and the app name when several
        // did.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "chat")
                .setSmallIcon(R.drawable.ic_inbox_white_24dp)
                .setContentTitle(senders.size() == 1 ? userName : context.getString(R.string.app_name))
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setNumber(incoming.size())
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentIntent(contentIntent);
        // The fixed id makes each new summary replace the previous one instead of stacking.
        manager.notify(10000000, builder.build());
    }
}
