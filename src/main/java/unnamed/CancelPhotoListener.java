/*
 * Dialog button handler whose only action is to cancel its dialog, which fires that dialog's
 * cancel listener if one is set.
 */
package unnamed;

import android.content.DialogInterface;

import net.bridario.core.v2.chat.fragments.ChatRoomFragment;

/** Cancela el envio de la foto elegida. */
public final class CancelPhotoListener implements DialogInterface.OnClickListener {
    final ChatRoomFragment fragment;

    public CancelPhotoListener(ChatRoomFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
