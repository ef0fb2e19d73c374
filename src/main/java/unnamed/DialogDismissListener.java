/*
 * Click handler that dismisses the dialog it was given at construction each time its view is
 * clicked.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import net.bridario.core.v2.ui.AdminBookingActivity;

public final class DialogDismissListener implements View.OnClickListener {
    final AdminBookingActivity activity;
    /**
     * This dialog must be non-null, because onClick calls dismiss on it directly.
     */
    final Dialog dialog;

    public DialogDismissListener(AdminBookingActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
