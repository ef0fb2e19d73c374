/*
 * Clears the date field when the date dialog's negative button is pressed; -2 is
 * DialogInterface.BUTTON_NEGATIVE, so other buttons leave the text alone.
 */
package unnamed;

import android.content.DialogInterface;

final class ClearDateClickListener implements DialogInterface.OnClickListener {
    final BookingDateClickListener owner;

    ClearDateClickListener(final BookingDateClickListener owner) {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialog, int which) {
        if (which == -2) {
            this.owner.dateField.setText("");
        }
    }
}
