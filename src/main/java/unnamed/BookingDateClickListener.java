/*
 * Runs the date-then-time picker chain for a booking field. A click shows a date dialog seeded
 * from the fragment's shared calendar. BookingDateSetListener writes the date into dateField and
 * opens a time dialog, and BookingTimeSetListener appends the chosen time. The negative button on
 * either dialog empties the field instead.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.widget.EditText;

import java.util.Calendar;

import net.bridario.core.v2.booking.model.BookingField;
import net.bridario.core.v2.tablet.fragments.UserBookingTabletFragment;
import net.bridario.packpr2752id4066.R;

public final class BookingDateClickListener implements View.OnClickListener {
    final UserBookingTabletFragment fragment;
    final EditText dateField;
    final BookingField bookingField;

    public BookingDateClickListener(UserBookingTabletFragment fragment, EditText dateField, BookingField bookingField) {
        this.fragment = fragment;
        this.dateField = dateField;
        this.bookingField = bookingField;
    }

    @Override
    public final void onClick(View view) {
        // A new BookingDateSetListener is made on every click, so its one-shot flag starts fresh
        // each time the dialog opens.
        DatePickerDialog datePickerDialog = new DatePickerDialog(fragment.getActivity(), 5,
                new BookingDateSetListener(this),
                fragment.calendar.get(Calendar.YEAR),
                fragment.calendar.get(Calendar.MONTH),
                fragment.calendar.get(Calendar.DAY_OF_MONTH));
        if (bookingField.isFixed()) {
            // For fixed fields, dates before the fragment calendar's current instant cannot be
            // picked.
            datePickerDialog.getDatePicker().setMinDate(fragment.calendar.getTime().getTime());
        }
        // The negative button clears the field. It is only added on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, UserBookingTabletFragment.getFragmentContext(fragment).getResources().getString(R.string.reservas_cancelar), new ClearDateClickListener(this));
        }
        // Back presses and outside touches do not close it, so the dialog ends only through its
        // buttons.
        datePickerDialog.setCancelable(false);
        datePickerDialog.show();
    }
}
