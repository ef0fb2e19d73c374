/*
 * Appends the chosen time to the booking field's date text as a space plus a two-digit hour and
 * minute.
 */
package unnamed;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

final class BookingTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final BookingDateSetListener owner;

    BookingTimeSetListener(final BookingDateSetListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onTimeSet(final TimePicker timePicker, final int hour, final int minute) {
        // Append the time only if the text does not hold one yet
        if (this.owner.owner.dateField.getText().toString().length() < 16) {
            // A ten-character date plus " HH:mm" reaches 16 characters, so a later callback finds
            // length 16 and adds nothing; hour 9 and minute 5 append " 09:05".
            final String format = String.format("%02d:%02d", hour, minute);
            this.owner.owner.dateField.setText(this.owner.owner.dateField.getText().toString() + " " + format);
        }
    }
}
