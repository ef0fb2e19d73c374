/*
 * Writes a picked date into the parent listener's text field.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class DatePickerDateSetListener implements DatePickerDialog.OnDateSetListener {
    final DatePickerClickListener2 parent;

    DatePickerDateSetListener(DatePickerClickListener2 datePickerClickListener2) {
        this.parent = datePickerClickListener2;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int day) {
        // The picker's month is zero-based, hence the +1. For example, day 5 and month 2 give
        // "05/03/" followed by the year, which is not padded.
        parent.text.setText(String.format("%02d/%02d", day, month + 1) + "/" + year);
    }
}
