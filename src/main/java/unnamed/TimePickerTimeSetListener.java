/*
 * Writes a picked time into the parent TimePickClickListener's text field, in 24-hour HH:mm form.
 */
package unnamed;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

final class TimePickerTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final TimePickClickListener parent;

    TimePickerTimeSetListener(TimePickClickListener timePickerClickListener) {
        this.parent = timePickerClickListener;
    }

    @Override
    public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Both parts are zero-padded, so 9 and 5 give "09:05".
        parent.text.setText(String.format("%02d:%02d", hourOfDay, minute));
    }
}
