/*
 * Profile-screen dialog button handler that only cancels the dialog it is attached to; onClick
 * never uses the stored activity.
 */
package unnamed;

import android.content.DialogInterface;

import net.bridario.core.v2.ui.PerfilActivity;

public final class CancelDialogListener9 implements
        DialogInterface.OnClickListener {


    final PerfilActivity activity;

    public CancelDialogListener9(PerfilActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
    }

}
