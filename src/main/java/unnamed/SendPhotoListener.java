/*
 * On dialog confirmation, compresses the held bitmap into memory and Base64-encodes the bytes. The
 * text is handed to a SendChatMessageTask, which is registered on the fragment and then run.
 */
package unnamed;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

import net.bridario.core.v2.chat.fragments.ChatRoomFragment;

/** Confirmacion del envio de una foto: JPEG calidad 100 en Base64, enviado como mensaje "image". */
public final class SendPhotoListener implements DialogInterface.OnClickListener {
    final ChatRoomFragment fragment;
    final Bitmap bitmap;

    public SendPhotoListener(ChatRoomFragment fragment, Bitmap bitmap) {
        this.fragment = fragment;
        this.bitmap = bitmap;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        // Base64.DEFAULT inserts line breaks, so the message text spans several lines.
        String message = Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
        // The task is stored first and then read back to execute, so the fragment keeps a
        // reference to the send in progress.
        ChatRoomFragment.setSendTask(fragment, new SendChatMessageTask(fragment, fragment.getActivity(), message, "image"));
        ChatRoomFragment.getSendTask(fragment).execute();
    }
}
