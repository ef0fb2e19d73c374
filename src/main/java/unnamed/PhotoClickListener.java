/*
 * On click, opens the full-screen gallery on a single image: the message's msg.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import net.bridario.core.v1.commons.ui.ImageGalleryActivity;
import net.bridario.core.v2.chat.fragments.ChatRoomFragment;
import net.bridario.packpr2752id4066.R;

/** Abre la foto de un mensaje del chat (msg = URL) en la galeria a pantalla completa. */
public final class PhotoClickListener implements View.OnClickListener {
    final ChatRoomFragment fragment;
    final ChatMessage message;

    public PhotoClickListener(ChatRoomFragment fragment, ChatMessage message) {
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        ArrayList<String> paths = new ArrayList<String>();
        // A one-item list with index 0 makes the gallery open directly on this photo.
        paths.add(message.msg);
        Intent intent = new Intent(fragment.getActivity(), ImageGalleryActivity.class);
        intent.putStringArrayListExtra("com.bridario.puublix2.extra.images_paths", paths);
        intent.putExtra("com.bridario.puublix2.extra.pos_image_selected", 0);
        fragment.startActivity(intent);
        // The transition is overridden right after startActivity, so it applies to this launch.
        fragment.getActivity().overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_close_exit);
    }
}
