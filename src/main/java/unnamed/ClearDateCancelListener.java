/*
 * Empties the date text field when the date picker's negative button is pressed.
 */
package unnamed;

import android.content.DialogInterface;

final class ClearDateCancelListener implements DialogInterface.OnClickListener {
    final DateTimePickClickListener parent;

    ClearDateCancelListener(DateTimePickClickListener dateTimePickClickListener) {
        this.parent = dateTimePickClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // -2 is DialogInterface.BUTTON_NEGATIVE; any other button leaves the text as it is.
        if (which == -2) {
            parent.text.setText("");
        }
    }
}
