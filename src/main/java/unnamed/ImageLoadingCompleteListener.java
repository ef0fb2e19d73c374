/*
 * Progress listener whose only state is its chat fragment; every progress update is ignored,
 * whatever its current and total counts.
 */
package unnamed;

import android.view.View;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import net.bridario.core.v2.chat.fragments.ChatRoomFragment;

/** Progress listener for the chat photo messages of ChatRoomFragment; download progress is not shown. */
public final class ImageLoadingCompleteListener implements ImageLoadingProgressListener {
    final ChatRoomFragment owner;

    public ImageLoadingCompleteListener(ChatRoomFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressUpdate(String imageUri, View view, int current, int total) {
    }
}
