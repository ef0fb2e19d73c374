/*
 * Broadcast receiver that starts a fresh ChatContactsLoadTask for its fragment on every broadcast
 * it gets. It skips the load when the fragment is no longer added, since the task needs the
 * fragment's activity.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.bridario.core.v2.chat.fragments.ChatContactListFragment;

/** "UpdateChatList" (llega un mensaje de chat): vuelve a cargar la lista de ChatContactListFragment. */
public final class ContactListUpdateReceiver extends BroadcastReceiver {
    final ChatContactListFragment fragment;

    public ContactListUpdateReceiver(ChatContactListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (fragment.isAdded())
            new ChatContactsLoadTask(fragment, fragment.getActivity()).execute();
    }
}
