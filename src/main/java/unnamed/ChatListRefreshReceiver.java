/*
 * Reloads the recent conversation list of the tablet chat fragment each time the "UpdateChatList"
 * broadcast arrives.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.bridario.core.v2.tablet.chat.fragments.ChatLastConversationsListFragmentTablet;

/** "UpdateChatList" (llega un mensaje de chat): vuelve a cargar la lista de ChatLastConversationsListFragmentTablet. */
public final class ChatListRefreshReceiver extends BroadcastReceiver {
    final ChatLastConversationsListFragmentTablet fragment;

    public ChatListRefreshReceiver(ChatLastConversationsListFragmentTablet fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast can arrive after the fragment is detached; the guard skips the reload then,
        // when getActivity would give no activity.
        if (fragment.isAdded())
            new LastConversationsLoadTask(fragment, fragment.getActivity()).execute();
    }
}
