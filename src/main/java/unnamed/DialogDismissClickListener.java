/*
 * Dismisses the dialog passed to the constructor when the view is clicked; nothing else on the
 * fragment changes.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import net.bridario.core.v2.tablet.fragments.UserBookingTabletFragment;

public final class DialogDismissClickListener implements View.OnClickListener {
    final UserBookingTabletFragment fragment;
    final Dialog dialog;

    public DialogDismissClickListener(UserBookingTabletFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
