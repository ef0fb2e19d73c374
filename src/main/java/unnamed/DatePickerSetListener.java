/*
 * Writes the picked date as a two-digit day, a two-digit month and the year, separated by slashes,
 * adding 1 to DatePicker's zero-based month.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class DatePickerSetListener implements DatePickerDialog.OnDateSetListener {
    final DatePickerClickListener owner;

    DatePickerSetListener(DatePickerClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int day) {
        owner.textField.setText(String.format("%02d/%02d", day, month + 1) + "/" + year);
    }
}
