/*
 * Shows a plain date dialog for a text field, seeded from the fragment calendar;
 * DatePickerSetListener writes the picked date. Unlike BookingDateClickListener, it sets no
 * minimum date, adds no clear button and opens no time dialog.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.EditText;

import java.util.Calendar;

import net.bridario.core.v2.tablet.fragments.UserBookingTabletFragment;

public final class DatePickerClickListener implements View.OnClickListener {
    final UserBookingTabletFragment fragment;
    final EditText textField;

    public DatePickerClickListener(final UserBookingTabletFragment fragment, final EditText textField) {
        this.fragment = fragment;
        this.textField = textField;
    }

    public final void onClick(final View view) {
        new DatePickerDialog(this.fragment.getActivity(), 5, new DatePickerSetListener(this), this.fragment.calendar.get(Calendar.YEAR), this.fragment.calendar.get(Calendar.MONTH), this.fragment.calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
