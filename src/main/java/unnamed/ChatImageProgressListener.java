/*
 * Receives download progress for chat photo messages of ChatRoomFragmentTablet.
 */
package unnamed;

import android.view.View;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import net.bridario.core.v2.tablet.chat.fragments.ChatRoomFragmentTablet;

/** Progress listener for the chat photo messages of ChatRoomFragmentTablet; download progress is not shown. */
public final class ChatImageProgressListener implements ImageLoadingProgressListener {
    final ChatRoomFragmentTablet owner;

    public ChatImageProgressListener(ChatRoomFragmentTablet owner) {
        this.owner = owner;
    }

    /**
     * The body is empty, so progress updates from the image loader change no view while a photo
     * downloads.
     */
    @Override
    public void onProgressUpdate(String imageUri, View view, int current, int total) {
    }
}
