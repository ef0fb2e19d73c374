/*
 * Negative button of the time dialog: on BUTTON_NEGATIVE (-2) it empties the field, which also
 * removes the date written before the time dialog opened.
 */
package unnamed;

import android.content.DialogInterface;

final class ClearDateTimeClickListener implements DialogInterface.OnClickListener {
    final BookingDateSetListener owner;

    ClearDateTimeClickListener(final BookingDateSetListener owner) {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialog, int which) {
        if (which == -2) {
            this.owner.owner.dateField.setText("");
        }
    }
}
