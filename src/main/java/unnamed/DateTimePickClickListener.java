/*
 * Starts the date-then-time pick for a booking field. It opens a date picker seeded from the
 * activity's shared calendar, and DateTimeDateListener then chains to the time picker. Each click
 * creates a new date listener, which resets that listener's one-shot guard.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.widget.EditText;

import net.bridario.core.v2.booking.model.BookingField;
import net.bridario.core.v2.ui.UserBookingActivity;
import net.bridario.packpr2752id4066.R;

public final class DateTimePickClickListener implements View.OnClickListener {
    final EditText text;
    final BookingField field;
    final UserBookingActivity activity;

    public DateTimePickClickListener(UserBookingActivity activity, EditText text, BookingField field) {
        this.activity = activity;
        this.text = text;
        this.field = field;
    }

    @Override
    public final void onClick(View view) {
        DatePickerDialog dialog = new DatePickerDialog(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, new DateTimeDateListener(this), activity.calendar.get(1), activity.calendar.get(2), activity.calendar.get(5));
        // For fixed fields, dates before the calendar's current instant cannot be chosen;
        // setMinDate takes epoch milliseconds.
        if (field.isFixed()) {
            dialog.getDatePicker().setMinDate(activity.calendar.getTime().getTime());
        }
        // The negative button that empties the text through ClearDateCancelListener is added only
        // on API 21 and later.
        if (Build.VERSION.SDK_INT >= 21) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, UserBookingActivity.resolveContext(activity).getResources().getString(R.string.reservas_cancelar), new ClearDateCancelListener(this));
        }
        dialog.setCancelable(false);
        dialog.show();
    }
}
