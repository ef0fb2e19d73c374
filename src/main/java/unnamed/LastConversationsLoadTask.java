/*
 * Loads the latest chat conversations for the tablet fragment. load runs in the background and
 * writes the status and response body into one-slot arrays. On success the fragment gets a backup
 * list and a separate displayed copy, which is bound to a new adapter.
 */
package unnamed;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;

import net.bridario.core.v2.tablet.chat.fragments.ChatLastConversationsListFragmentTablet;

/** Tablet: ultimas conversaciones (ver ChatConversationsLoadTask.load). */
public final class LastConversationsLoadTask extends AsyncTask<Void, Void, ArrayList<ChatUser>> {
    final ChatLastConversationsListFragmentTablet fragment;
    final Activity activity;
    private final int[] status = new int[1];
    private final String[] body = new String[1];

    public LastConversationsLoadTask(ChatLastConversationsListFragmentTablet fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    protected ArrayList<ChatUser> doInBackground(Void... params) {
        return ChatConversationsLoadTask.load(activity, status, body);
    }

    @Override
    protected void onPostExecute(ArrayList<ChatUser> conversations) {
        // Results for a detached fragment are dropped.
        if (!fragment.isAdded())
            return;
        // A null list means failure; the body, if there is one, is shown without quotes.
        if (conversations == null) {
            if (body[0] != null)
                Toast.makeText(activity, body[0].replace("\"", ""), Toast.LENGTH_LONG).show();
            return;
        }
        ChatLastConversationsListFragmentTablet.setConversationsBackup(fragment, conversations);
        // Shallow copy: the displayed list can change without touching the backup, though both
        // hold the same ChatUser objects.
        fragment.conversations = (ArrayList<ChatUser>) conversations.clone();
        ChatLastConversationsListFragmentTablet.getListView(fragment).setAdapter(ChatLastConversationsListFragmentTablet.setAdapter(fragment,
                new ChatConversationsAdapter(activity, ChatLastConversationsListFragmentTablet.getScrollListener(fragment), fragment.conversations)));
    }
}
