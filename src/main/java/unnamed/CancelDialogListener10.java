/*
 * Click handler for a cancel control. It only dismisses the dialog passed in at construction and
 * leaves the activity state untouched.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import net.bridario.core.v2.ui.UserBookingActivity;

public final class CancelDialogListener10 implements View.OnClickListener {
    final Dialog dialog;
    final UserBookingActivity activity;

    public CancelDialogListener10(UserBookingActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
