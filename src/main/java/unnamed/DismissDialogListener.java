package unnamed;

import android.app.Dialog;
import android.view.View;

import net.bridario.core.v2.tablet.fragments.AdminBookingTabletFragment;

/**
 * Click handler that only dismisses the Dialog given at construction; the fragment reference is
 * stored but onClick never reads it.
 */
public final class DismissDialogListener implements android.view.View.OnClickListener {

    final AdminBookingTabletFragment fragment;
    final Dialog dialog;

    public DismissDialogListener(AdminBookingTabletFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
