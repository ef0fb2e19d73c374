/*
 * Reloads the recent conversation list of the phone chat fragment each time the "UpdateChatList"
 * broadcast arrives.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.bridario.core.v2.chat.fragments.ChatLastConversationsListFragment;

/** "UpdateChatList" (llega un mensaje de chat): vuelve a cargar la lista de ChatLastConversationsListFragment. */
public final class ChatListUpdateReceiver extends BroadcastReceiver {
    final ChatLastConversationsListFragment fragment;

    public ChatListUpdateReceiver(ChatLastConversationsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Skips the reload once the fragment is detached, when there is no activity to load into.
        if (fragment.isAdded())
            new ChatConversationsLoadTask(fragment, fragment.getActivity()).execute();
    }
}
