/*
 * Empties the combined date-time text when the time picker's cancel button is pressed, so the date
 * alone is not left behind.
 */
package unnamed;

import android.content.DialogInterface;

final class ClearDateTimeCancelListener implements DialogInterface.OnClickListener {
    final DateTimeDateListener parent;

    ClearDateTimeCancelListener(DateTimeDateListener dateTimeDateListener) {
        this.parent = dateTimeDateListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == -2) {
            // Reaches the field through the date listener's parent, which is the click listener.
            parent.parent.text.setText("");
        }
    }
}
