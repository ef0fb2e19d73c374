/*
 * Dialog button handler whose onClick only cancels the dialog passed to it, whatever button was
 * pressed; the held chat room fragment plays no part in it.
 */
package unnamed;

import android.content.DialogInterface;

import net.bridario.core.v2.tablet.chat.fragments.ChatRoomFragmentTablet;

public final class CancelDialogListener4 implements android.content.DialogInterface.OnClickListener {

    final ChatRoomFragmentTablet fragment;

    public CancelDialogListener4(ChatRoomFragmentTablet chatroomfragmenttablet) {
        fragment = chatroomfragmenttablet;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
