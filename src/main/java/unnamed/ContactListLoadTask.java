/*
 * Loads the chat contact list for the tablet fragment. Preferences are read on the UI thread, and
 * the fetch runs in the background, writing its HTTP status into a one-slot array. On success the
 * JSON is cached, parsed and shown through a new adapter; a failure only toasts the server's
 * message.
 */
package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;

import net.bridario.core.v2.tablet.chat.fragments.ChatContactListFragmentTablet;

/** Tablet: descarga los contactos del chat, los guarda en "jsonChatContactList" y los muestra. */
public final class ContactListLoadTask extends AsyncTask<Void, Void, String> {
    final ChatContactListFragmentTablet fragment;
    final Activity activity;
    /**
     * One-slot array so fetchContacts can hand the status back. Any value but 200, including the
     * initial 0, counts as failure.
     */
    private final int[] status = new int[1];
    private SharedPreferences preferences;

    public ContactListLoadTask(ChatContactListFragmentTablet fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        preferences = ChatContactListFragmentTablet.getPreferences(fragment);
    }

    @Override
    protected String doInBackground(Void... params) {
        return ChatUserLoadTask.fetchContacts(preferences, status);
    }

    @Override
    protected void onPostExecute(String result) {
        // A fragment that was detached during the fetch gets no update.
        if (!fragment.isAdded())
            return;
        if (status[0] != 200) {
            if (result != null)
                Toast.makeText(activity, result.replace("\"", ""), Toast.LENGTH_LONG).show();
            return;
        }
        preferences.edit().putString("jsonChatContactList", result).commit();
        ArrayList<ChatUser> contacts = ChatJsonParser.parseContacts(result);
        ChatContactListFragmentTablet.setContacts(fragment, contacts);
        ChatContactListFragmentTablet.getListView(fragment).setAdapter(ChatContactListFragmentTablet.setAdapter(fragment,
                new ChatContactsAdapter(activity, ChatContactListFragmentTablet.getScrollListener(fragment), contacts)));
    }
}
