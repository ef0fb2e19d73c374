/*
 * Reloads the tablet contact list whenever the broadcast arrives, ignoring the intent's contents.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.bridario.core.v2.tablet.chat.fragments.ChatContactListFragmentTablet;

/** "UpdateChatList" (llega un mensaje de chat): vuelve a cargar la lista de ChatContactListFragmentTablet. */
public final class NewMessageReceiver extends BroadcastReceiver {
    final ChatContactListFragmentTablet fragment;

    public NewMessageReceiver(ChatContactListFragmentTablet fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs only while the fragment is attached, since the load task is given its activity.
        if (fragment.isAdded())
            new ContactListLoadTask(fragment, fragment.getActivity()).execute();
    }
}
