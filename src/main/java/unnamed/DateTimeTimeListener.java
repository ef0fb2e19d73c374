/*
 * Appends the chosen time, as HH:mm, to the date already in the text field.
 */
package unnamed;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

final class DateTimeTimeListener implements TimePickerDialog.OnTimeSetListener {
    final DateTimeDateListener parent;

    DateTimeTimeListener(DateTimeDateListener dateTimeDateListener) {
        this.parent = dateTimeDateListener;
    }

    @Override
    public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Append the time only once, after "dd/MM/yyyy"
        if (parent.parent.text.getText().toString().length() < 16) {
            // "dd/MM/yyyy" is 10 characters and a space plus HH:mm adds 6, so a completed value is
            // 16 characters long and is not extended again.
            String time = String.format("%02d:%02d", hourOfDay, minute);
            parent.parent.text.setText(parent.parent.text.getText().toString() + " " + time);
        }
    }
}
