/*
 * Ties the inherited FallbackImageListener loading behaviour to the ChatRoomFragmentTablet that
 * built it; the class adds nothing else.
 */
package unnamed;

import net.bridario.core.v2.tablet.chat.fragments.ChatRoomFragmentTablet;

/** Loading listener for the chat photo messages of ChatRoomFragmentTablet; a failed load shows the default image. */
public final class ChatImageLoadingListener extends FallbackImageListener {
    final ChatRoomFragmentTablet owner;

    public ChatImageLoadingListener(ChatRoomFragmentTablet owner) {
        this.owner = owner;
    }
}
