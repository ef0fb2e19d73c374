/*
 * Click handler for a close control. It only dismisses the dialog passed in at construction and
 * changes nothing else in the activity.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import net.bridario.core.v2.ui.UserBookingActivity;

public final class CloseDialogListener implements View.OnClickListener {
    final Dialog dialog;
    final UserBookingActivity activity;

    public CloseDialogListener(UserBookingActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
