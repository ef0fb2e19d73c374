/*
 * Stores its chat fragment and overrides no callback beyond the inherited failure fallback.
 */
package unnamed;

import net.bridario.core.v2.chat.fragments.ChatRoomFragment;

/** Loading listener for the chat photo messages of ChatRoomFragment; a failed load shows the default image. */
public final class ImageLoadingStartedListener extends FallbackImageListener {
    final ChatRoomFragment owner;

    public ImageLoadingStartedListener(ChatRoomFragment owner) {
        this.owner = owner;
    }
}
