/*
 * Builds the list of recent chat conversations: downloads the contacts, caches the raw response,
 * parses them into a sorted list, and counts each contact's unread messages from the local message
 * store. The static load method does all of this and is run in the background; onPostExecute then
 * hands the result to the fragment's list, or shows the server's error text.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v2.chat.fragments.ChatLastConversationsListFragment;

/**
 * Ultimas conversaciones: los contactos con algun mensaje (lastMsgTime != "0"), el mas reciente
 * primero, cada uno con sus mensajes recibidos aun sin leer en la base local.
 */
public final class ChatConversationsLoadTask extends AsyncTask<Void, Void, ArrayList<ChatUser>> {
    final ChatLastConversationsListFragment fragment;
    final Activity activity;
    /**
     * Written in the background pass and read in onPostExecute, which AsyncTask runs after it on
     * the main thread.
     */
    private final int[] status = new int[1];
    /**
     * The raw response kept so a failure can be shown to the user.
     */
    private String body;

    public ChatConversationsLoadTask(ChatLastConversationsListFragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    /** Descarga, guarda y ordena las conversaciones; null si el servidor no devolvio 200. */
    static ArrayList<ChatUser> load(Context context, int[] status, String[] body) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        body[0] = ChatUserLoadTask.fetchContacts(prefs, status);
        // Null is the failure signal; a network failure leaves status 0 and also gives null.
        if (status[0] != 200)
            return null;
        // The cache is written with commit only on a 200 answer.
        prefs.edit().putString("jsonChatContactList", body[0]).commit();
        ArrayList<ChatUser> conversations = ChatJsonParser.parseSortedContacts(body[0]);
        countUnread(context, conversations);
        return conversations;
    }

    /** Mensajes de cada contacto guardados con is_read = "0". */
    static void countUnread(Context context, List<ChatUser> users) {
        // One query per contact; a null cursor leaves that contact's unread count unchanged.
        for (ChatUser user : users) {
            Cursor c = context.getContentResolver().query(ChatMessagesContract.CONTENT_URI, new String[]{"_id"},
                    "fromIdUserDevice = ? AND is_read = ?", new String[]{user.getUserDeviceId(), "0"}, null);
            if (c != null) {
                user.setUnreadCount(c.getCount());
                c.close();
            }
        }
    }

    @Override
    protected ArrayList<ChatUser> doInBackground(Void... params) {
        String[] result = new String[1];
        // The activity serves as context for the preferences and the content resolver.
        ArrayList<ChatUser> conversations = load(activity, status, result);
        body = result[0];
        return conversations;
    }

    @Override
    protected void onPostExecute(ArrayList<ChatUser> conversations) {
        if (!fragment.isAdded())
            return;
        if (conversations == null) {
            if (body != null)
                Toast.makeText(activity, body.replace("\"", ""), Toast.LENGTH_LONG).show();
            return;
        }
        ChatLastConversationsListFragment.setAllConversationsOf(fragment, conversations);
        // The adapter works on a shallow copy: a separate list holding the same ChatUser objects
        // as the one given to setAllConversationsOf.
        fragment.conversations = (ArrayList<ChatUser>) conversations.clone();
        ChatLastConversationsListFragment.getListViewOf(fragment).setAdapter(ChatLastConversationsListFragment.setAdapterOf(fragment,
                new ChatConversationsAdapter(activity, ChatLastConversationsListFragment.getScrollListenerOf(fragment), fragment.conversations)));
    }
}
