/*
 * Stores a picked date in the fragment's shared calendar and leaves its time fields alone; the
 * calendar then seeds later date and time dialogs and the minimum date of fixed fields.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import net.bridario.core.v2.tablet.fragments.UserBookingTabletFragment;

public final class UserBookingDateSetListener implements DatePickerDialog.OnDateSetListener {
    final UserBookingTabletFragment fragment;

    public UserBookingDateSetListener(UserBookingTabletFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int y, int m, int d) {
        // Fields 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH; the month stays zero-based,
        // as Calendar expects.
        fragment.calendar.set(1, y);
        fragment.calendar.set(2, m);
        fragment.calendar.set(5, d);
    }
}
