/*
 * Writes a date picked in a date picker into the booking activity's shared calendar.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import net.bridario.core.v2.ui.UserBookingActivity;

public final class BookingDateListener implements DatePickerDialog.OnDateSetListener {
    final UserBookingActivity activity;

    public BookingDateListener(UserBookingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int day) {
        // Field ids 1, 2 and 5 are Calendar YEAR, MONTH and DAY_OF_MONTH; the month stays
        // zero-based, as the picker reports it.
        activity.calendar.set(1, year);
        activity.calendar.set(2, month);
        activity.calendar.set(5, day);
    }
}
