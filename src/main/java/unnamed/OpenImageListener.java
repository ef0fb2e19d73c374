/*
 * Click handler that opens ImageGalleryActivity on one image taken from a chat message, then
 * applies custom open and close transition animations to the switch.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import net.bridario.core.v1.commons.ui.ImageGalleryActivity;
import net.bridario.core.v2.tablet.chat.fragments.ChatRoomFragmentTablet;
import net.bridario.packpr2752id4066.R;

public final class OpenImageListener implements android.view.View.OnClickListener {

    final ChatRoomFragmentTablet fragment;
    final ChatMessage message;

    public OpenImageListener(ChatRoomFragmentTablet chatRoomFragmentTablet, ChatMessage chatMessage) {
        fragment = chatRoomFragmentTablet;
        message = chatMessage;
    }

    @Override
    public final void onClick(View v) {
        ArrayList<String> arraylist = new ArrayList<>();
        // The message's msg text is the only entry in the path list, so the gallery gets exactly
        // one item.
        arraylist.add(message.msg);
        Intent intent1 = new Intent(fragment.getActivity(), ImageGalleryActivity.class);
        intent1.putStringArrayListExtra("com.bridario.puublix2.extra.images_paths", arraylist);
        // Position 0 selects that sole entry.
        intent1.putExtra("com.bridario.puublix2.extra.pos_image_selected", 0);
        fragment.startActivity(intent1);
        // This call comes after startActivity because overridePendingTransition applies to the
        // transition that was just started.
        fragment.getActivity().overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_close_exit);
    }
}
