/*
 * Opens a 24-hour time picker seeded with the hour and minute from the fragment's calendar.
 * TimePickerSetListener writes the chosen time into the given text field.
 */
package unnamed;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.EditText;

import java.util.Calendar;

import net.bridario.core.v2.tablet.fragments.UserBookingTabletFragment;

public final class TimePickerClickListener implements View.OnClickListener {
	
	public TimePickerClickListener(UserBookingTabletFragment frag, EditText timefield) {
		this.fragment = frag;
		this.timeField = timefield;
	}

	final UserBookingTabletFragment fragment;
	
	final EditText timeField;
	
	@Override
	public final void onClick(final View v) {
		// The calendar is only read here; picking a time updates the text field, not the calendar.
		TimePickerDialog time = new TimePickerDialog(this.fragment.getActivity(), 5,
			new TimePickerSetListener(this), this.fragment.calendar.get(Calendar.HOUR_OF_DAY), this.fragment.calendar.get(Calendar.MINUTE),
			true);
		time.show();
	}
}
