/*
 * Downloads the chat contact list in the background for a contact list fragment, caches the raw
 * response and fills the fragment's list. It uses the shared fetch of ChatUserLoadTask, which
 * reports the HTTP code through a one-slot array read back after the download.
 */
package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;

import net.bridario.core.v2.chat.fragments.ChatContactListFragment;

/** Descarga los contactos del chat, los guarda en "jsonChatContactList" y los muestra en la lista. */
public final class ChatContactsLoadTask extends AsyncTask<Void, Void, String> {
    final ChatContactListFragment fragment;
    final Activity activity;
    /**
     * One-slot array the shared fetch writes the HTTP status into; it is read in onPostExecute.
     */
    private final int[] status = new int[1];
    private SharedPreferences preferences;

    public ChatContactsLoadTask(ChatContactListFragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        // Preferences are taken on the main thread before the download, which needs them for the
        // device id and key.
        preferences = ChatContactListFragment.getPreferencesOf(fragment);
    }

    @Override
    protected String doInBackground(Void... params) {
        return ChatUserLoadTask.fetchContacts(preferences, status);
    }

    @Override
    protected void onPostExecute(String result) {
        // A fragment detached while the download ran gets no toast and no list.
        if (!fragment.isAdded())
            return;
        // Any status other than 200 shows the server body without quotes; a network failure
        // (status 0, null body) shows nothing.
        if (status[0] != 200) {
            if (result != null)
                Toast.makeText(activity, result.replace("\"", ""), Toast.LENGTH_LONG).show();
            return;
        }
        // The raw list is cached under the same key ChatUserLoadTask writes, before it is parsed
        // for display.
        preferences.edit().putString("jsonChatContactList", result).commit();
        ArrayList<ChatUser> contacts = ChatJsonParser.parseContacts(result);
        ChatContactListFragment.setContactsOf(fragment, contacts);
        // The list shows the adapter passed through setAdapterOf, built on the same contacts given
        // to setContactsOf.
        ChatContactListFragment.getListViewOf(fragment).setAdapter(ChatContactListFragment.setAdapterOf(fragment,
                new ContactListAdapter(activity, ChatContactListFragment.getScrollListenerOf(fragment), contacts)));
    }
}
