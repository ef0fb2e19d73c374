/*
 * Confirms a single-choice dialog: puts the checked item into the owner's text field and records
 * it in the fragment's field-value map, keyed by that field's hint.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;

import net.bridario.core.v2.tablet.fragments.UserBookingTabletFragment;

final class ChoiceConfirmClickListener implements DialogInterface.OnClickListener {
    final ChoiceDialogClickListener owner;
    final CharSequence[] items;

    ChoiceConfirmClickListener(final ChoiceDialogClickListener owner, final CharSequence[] items) {
        this.owner = owner;
        this.items = items;
    }

    public final void onClick(DialogInterface dialog, final int which) {
        dialog.dismiss();
        // The position indexes the same items array the dialog was built from; item 0 is
        // preselected, so a position is set even if accept is pressed at once.
        final int checkedItemPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
        this.owner.textField.setText(this.items[checkedItemPosition]);
        // Fields that share a hint write to the same key, and the later confirm replaces the
        // earlier value.
        UserBookingTabletFragment.getFieldValues(this.owner.fragment).put(this.owner.textField.getHint().toString(), String.valueOf(this.items[checkedItemPosition]));
    }
}
