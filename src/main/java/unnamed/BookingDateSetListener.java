/*
 * Handles the date picked in the booking date dialog: writes it as day/month/year, then opens a
 * time dialog whose choice BookingTimeSetListener appends.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.widget.DatePicker;

import java.util.Calendar;

import net.bridario.core.v2.tablet.fragments.UserBookingTabletFragment;
import net.bridario.packpr2752id4066.R;

final class BookingDateSetListener implements DatePickerDialog.OnDateSetListener {
    final BookingDateClickListener owner;
    /**
     * Starts true and is cleared on the first onDateSet, so a repeat callback from the same dialog
     * neither overwrites the text nor opens a second time dialog.
     */
    boolean active;

    BookingDateSetListener(final BookingDateClickListener owner) {
        this.owner = owner;
        this.active = true;
    }

    @Override
    public final void onDateSet(final DatePicker datePicker, final int year, final int month, final int day) {
        // Only the first date selection opens the time picker
        if (this.active) {
            this.active = false;
            // DatePicker months are zero-based, hence month + 1: day 3 and month 0 give "03/01/"
            // followed by the year, which is ten characters for a four-digit year.
            this.owner.dateField.setText(String.format("%02d/%02d", day, month + 1) + "/" + year);
            // Seeded from the fragment calendar's hour and minute in 24-hour mode; its negative
            // button clears the date already written.
            final TimePickerDialog timePickerDialog = new TimePickerDialog(this.owner.fragment.getActivity(), 5, new BookingTimeSetListener(this), this.owner.fragment.calendar.get(Calendar.HOUR_OF_DAY), this.owner.fragment.calendar.get(Calendar.MINUTE), true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                timePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, UserBookingTabletFragment.getFragmentContext(this.owner.fragment).getResources().getString(R.string.reservas_cancelar), new ClearDateTimeClickListener(this));
            }
            timePickerDialog.setCancelable(false);
            timePickerDialog.show();
        }
    }
}
