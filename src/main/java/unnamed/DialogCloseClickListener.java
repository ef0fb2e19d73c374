/*
 * Click listener that dismisses the dialog given at construction and leaves the fragment and its
 * state unchanged.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import net.bridario.core.v2.tablet.fragments.UserBookingTabletFragment;

public final class DialogCloseClickListener implements View.OnClickListener {
    final UserBookingTabletFragment fragment;
    final Dialog dialog;

    public DialogCloseClickListener(UserBookingTabletFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
