/*
 * Opens a time picker from a click, starting at two fields read from activity.calendar, and hands
 * the result to TimePickerTimeSetListener, which gets this instance.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.EditText;

import net.bridario.core.v2.ui.UserBookingActivity;

public final class TimePickClickListener implements View.OnClickListener {
    final EditText text;
    final UserBookingActivity activity;

    public TimePickClickListener(UserBookingActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void onClick(View view) {
        // The trailing true selects the 24-hour view, and the theme constant sets the dialog's
        // look.
        new TimePickerDialog(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, new TimePickerTimeSetListener(this), activity.calendar.get(11), activity.calendar.get(12), true).show();
    }
}
