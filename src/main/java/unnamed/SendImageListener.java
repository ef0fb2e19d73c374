/*
 * Dialog button handler that compresses a bitmap to JPEG, Base64-encodes it and sends it as an
 * "image" chat message through a new SendMessageTask stored on the fragment.
 */
package unnamed;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

import net.bridario.core.v2.tablet.chat.fragments.ChatRoomFragmentTablet;

public final class SendImageListener implements android.content.DialogInterface.OnClickListener {

    final ChatRoomFragmentTablet fragment;
    final Bitmap bitmap;

    public SendImageListener(ChatRoomFragmentTablet chatroomfragmenttablet, Bitmap bitmap1) {
        fragment = chatroomfragmenttablet;
        bitmap = bitmap1;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        // Quality 100 keeps the most detail and gives the largest payload, all of which is sent in
        // one form field.
        bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, bytearrayoutputstream);
        // Flag 0 is Base64.DEFAULT, which adds line breaks to the output; SendMessageTask then
        // URL-encodes this string as the msg field.
        String message = Base64.encodeToString(bytearrayoutputstream.toByteArray(), 0);
        ChatRoomFragmentTablet.setSendTask(fragment, new SendMessageTask(fragment, fragment.getActivity(), message, "image"));
        ChatRoomFragmentTablet.getSendTask(fragment).execute(new String[0]);
    }
}
