package unnamed;

import net.bridario.core.v2.tablet.chat.fragments.ChatRoomFragmentTablet;

/**
 * Runnable that gets the fragment's scroll runnable through ChatRoomFragmentTablet's static
 * accessor and runs it at once on the calling thread.
 */
public final class ChatPollRunnable implements Runnable {

    final ChatRoomFragmentTablet fragment;

    public ChatPollRunnable(ChatRoomFragmentTablet chatroomfragmenttablet) {
        fragment = chatroomfragmenttablet;
    }

    @Override
    public final void run() {
        ChatRoomFragmentTablet.getScrollRunnable(fragment).run();
    }
}
