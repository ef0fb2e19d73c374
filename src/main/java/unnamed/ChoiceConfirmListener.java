/*
 * Handles the positive button of a single-choice dialog. It copies the checked option into the
 * owner's text field and stores it in the activity's field-value map, keyed by that field's hint
 * text.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;

import net.bridario.core.v2.ui.UserBookingActivity;

final class ChoiceConfirmListener implements DialogInterface.OnClickListener {
    final CharSequence[] items;
    final ChoiceDialogClickListener2 parent;

    ChoiceConfirmListener(ChoiceDialogClickListener2 choiceDialogClickListener2, CharSequence[] items) {
        this.parent = choiceDialogClickListener2;
        this.items = items;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The dialog opens with item 0 checked, so accepting without a tap picks the first option.
        int checkedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
        parent.text.setText(items[checkedPosition]);
        UserBookingActivity.getFieldValues(parent.activity).put(parent.text.getHint().toString(), String.valueOf(items[checkedPosition]));
    }
}
