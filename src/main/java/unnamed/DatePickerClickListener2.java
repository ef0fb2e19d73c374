/*
 * Opens a date picker seeded from the activity's shared calendar. DatePickerDateSetListener writes
 * the chosen date into this listener's text field.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.view.View;
import android.widget.EditText;

import net.bridario.core.v2.ui.UserBookingActivity;

public final class DatePickerClickListener2 implements View.OnClickListener {
    final EditText text;
    final UserBookingActivity activity;

    public DatePickerClickListener2(UserBookingActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void onClick(View view) {
        // Calendar fields 1, 2 and 5 give the year, the zero-based month and the day, in the order
        // the picker's constructor expects.
        new DatePickerDialog(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, new DatePickerDateSetListener(this), activity.calendar.get(1), activity.calendar.get(2), activity.calendar.get(5)).show();
    }
}
