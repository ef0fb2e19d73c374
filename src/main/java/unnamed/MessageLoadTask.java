/*
 * Polls the chat room once and reschedules itself. onPreExecute reads the API key and the device
 * ids on the main thread. doInBackground builds the request from those values and the highest
 * stored message id, and returns the body only for status 200. onPostExecute stores and shows the
 * new messages, marks the other side's messages read and sets the read checks up to last_msg_read.
 * Unless the task was cancelled, it then posts the fragment's scroll runnable again after 5 s. The
 * status field carries the HTTP code from the background thread to onPostExecute.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.util.ArrayList;

import net.bridario.core.v2.chat.fragments.ChatRoomFragment;
import net.bridario.packpr2752id4066.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sondeo de la sala del movil: pide al servidor los mensajes posteriores al ultimo guardado, los
 * guarda y los pinta, marca como leidos los del otro lado, pone el check de leido hasta
 * "last_msg_read" y vuelve a programar el sondeo a los 5 s.
 */
public final class MessageLoadTask extends AsyncTask<Void, Void, String> {
    private static final String BASE_URL = "http://www.service.example/api/chat/messages/user/";
    final ChatRoomFragment fragment;
    final Context context;
    private String apiKey, deviceId, userDeviceId;
    private int status;

    public MessageLoadTask(ChatRoomFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    /** Mayor _id (numerico) guardado de la conversacion ("0" si no hay). */
    static String lastMessageId(Context context, String contactId) {
        // The contact id is passed as a LIKE pattern against both sender and receiver, so a
        // message counts in either direction.
        Cursor c = context.getContentResolver().query(ChatMessagesContract.CONTENT_URI, new String[]{"_id"},
                "toIdUserDevice LIKE ? OR fromIdUserDevice LIKE ?", new String[]{contactId, contactId}, null);
        long max = 0;
        if (c != null) {
            while (c.moveToNext()) {
                // Ids are compared as numbers, not text: ids "3", "12" and "abc" give "12", and
                // unparsable ids are skipped.
                try {
                    max = Math.max(max, Long.parseLong(c.getString(0)));
                } catch (NumberFormatException e) {
                }
            }
            c.close();
        }
        return String.valueOf(max);
    }

    /** Marca como leidos los mensajes guardados que envio el otro lado de la sala. */
    static void markRead(Context context, String userDeviceId, String deviceId) {
        ContentValues values = new ContentValues();
        values.put("is_read", "1");
        // With no userDeviceId, every unread message not sent by this device is marked; otherwise
        // only the unread ones sent by userDeviceId.
        if (userDeviceId.isEmpty())
            context.getContentResolver().update(ChatMessagesContract.CONTENT_URI, values,
                    "fromIdUserDevice <> ? AND is_read = ?", new String[]{deviceId, "0"});
        else
            context.getContentResolver().update(ChatMessagesContract.CONTENT_URI, values,
                    "fromIdUserDevice = ? AND is_read = ?", new String[]{userDeviceId, "0"});
    }

    @Override
    protected void onPreExecute() {
        apiKey = ChatRoomFragment.getPrefs(fragment).getString("X-API-KEY", "");
        deviceId = ChatRoomFragment.getDeviceId(fragment);
        userDeviceId = ChatRoomFragment.getUserDeviceId(fragment);
    }

    @Override
    protected String doInBackground(Void... params) {
        // Path shape: base + deviceId, then "/friend/" + userDeviceId when there is one, then
        // "/lastmsg/" + the highest stored id, looked up by deviceId when userDeviceId is empty.
        String url = BASE_URL + deviceId + (userDeviceId.isEmpty() ? "" : "/friend/" + userDeviceId)
                + "/lastmsg/" + lastMessageId(context, userDeviceId.isEmpty() ? deviceId : userDeviceId);
        HttpGet get = new HttpGet(url);
        get.addHeader("X-API-KEY", apiKey);
        try {
            HttpResponse response = new DefaultHttpClient().execute(get);
            status = response.getStatusLine().getStatusCode();
            // Any other status, or an IOException (status stays 0), yields null, and onPostExecute
            // then skips the message handling.
            return status == 200 ? EntityUtils.toString(response.getEntity(), "UTF-8") : null;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // For a detached fragment it returns before rescheduling, so polling stops.
        if (!fragment.isAdded())
            return;
        if (status == 200 && result != null) {
            ArrayList<ChatMessage> messages = ChatJsonParser.parseMessages(context, result);
            // The spinner is shown for more than three messages and hidden again at the end of
            // this method.
            if (messages.size() > 3)
                ChatRoomFragment.getLoadingSpinner(fragment).setVisibility(View.VISIBLE);
            for (ChatMessage message : messages) {
                // Timestamps are converted from GMT to local time before each message is inserted.
                message.timestamp = ConfigUtils.convertGmtToLocal(message.timestamp);
                message.insert();
            }
            // Plays the notification sound only when the newest message came from someone else;
            // playback errors are ignored.
            if (!messages.isEmpty() && !messages.get(messages.size() - 1).fromDevice.equals(deviceId)) {
                try {
                    RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).play();
                } catch (Exception e) {
                }
            }
            fragment.refreshMessages(messages);
            markRead(context, userDeviceId, deviceId);
            try {
                // A reply without last_msg_read leaves the checks unchanged.
                markChecked(new JSONObject(result).getString("last_msg_read"));
            } catch (JSONException e) {
            }
        }
        // Rescheduling also happens after failed polls, so a network error only delays the next
        // attempt by 5 s.
        if (!isCancelled())
            ChatRoomFragment.getHandler(fragment).postDelayed(ChatRoomFragment.getScrollRunnable(fragment), 5000L);
        ChatRoomFragment.getLoadingSpinner(fragment).setVisibility(View.GONE);
    }

    /** Desde la fila del ultimo mensaje leido hacia atras, pone el check a las filas "unchecked". */
    private void markChecked(String lastReadId) {
        // messageRowIndex gives the row index in the chat container for a message id; an unknown
        // id or a missing container does nothing.
        Integer end = fragment.messageRowIndex.get(lastReadId);
        LinearLayout container = ChatRoomFragment.getChatContainer(fragment);
        if (end == null || container == null)
            return;
        // Walks backward from that row down to index 1, so index 0 is never visited. Rows without
        // a tag are skipped, and the first row tagged other than "unchecked" ends the walk.
        for (int i = end; i > 0; i--) {
            View row = container.getChildAt(i);
            if (row == null || row.getTag() == null)
                continue;
            if (!"unchecked".equals(row.getTag().toString()))
                break;
            try {
                // The check icon is the third child of the row's inner bubble; a row whose layout
                // does not match keeps its tag, and the loop goes on.
                ViewGroup bubble = (ViewGroup) ((ViewGroup) ((ViewGroup) row).getChildAt(0)).getChildAt(0);
                ((ImageView) bubble.getChildAt(2)).setBackgroundResource(R.drawable.chat_check_c);
                row.setTag("checked");
            } catch (Exception e) {
            }
        }
    }
}
