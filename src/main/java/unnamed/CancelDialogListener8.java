/*
 * Dialog button handler for the main activity that only cancels the dialog it belongs to; the
 * stored activity is never read by the click.
 */
package unnamed;

import android.content.DialogInterface;

import net.bridario.core.v2.ui.MainActivity;

public final class CancelDialogListener8 implements DialogInterface.OnClickListener {
    final MainActivity activity;

    public CancelDialogListener8(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
