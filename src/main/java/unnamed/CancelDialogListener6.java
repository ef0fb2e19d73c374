/*
 * Button handler for a dialog: any click cancels the dialog, which runs its cancel listener, if
 * one is set, as well as dismissing it.
 */
package unnamed;

import android.content.DialogInterface;

import net.bridario.core.v2.tablet.fragments.PerfilTabletFragment;

public final class CancelDialogListener6 implements DialogInterface.OnClickListener {
    final PerfilTabletFragment fragment;

    public CancelDialogListener6(PerfilTabletFragment perfilTabletFragment) {
        this.fragment = perfilTabletFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
