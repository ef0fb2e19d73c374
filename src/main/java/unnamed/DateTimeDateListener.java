/*
 * First step of a two-step date-and-time pick. Once a date is chosen, it writes dd/MM/yyyy into
 * the text field and then opens a 24-hour time picker, whose result DateTimeTimeListener appends.
 * The time picker cannot be cancelled by the back key or an outside tap; on API 21 and later, its
 * cancel button empties the field.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.widget.DatePicker;

import net.bridario.core.v2.ui.UserBookingActivity;
import net.bridario.packpr2752id4066.R;

final class DateTimeDateListener implements DatePickerDialog.OnDateSetListener {
    final DateTimePickClickListener parent;
    /**
     * One-shot guard that stops a second onDateSet call on this listener from rewriting the date
     * or opening another time picker.
     */
    boolean pending;

    DateTimeDateListener(DateTimePickClickListener dateTimePickClickListener) {
        this.parent = dateTimePickClickListener;
        this.pending = true;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int day) {
        if (this.pending) {
            this.pending = false;
            parent.text.setText(String.format("%02d/%02d", day, month + 1) + "/" + year);
            // Hour and minute come from calendar fields 11 and 12 (HOUR_OF_DAY and MINUTE) of the
            // shared calendar, not from the date just picked.
            TimePickerDialog mTimePicker = new TimePickerDialog(parent.activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, new DateTimeTimeListener(this), parent.activity.calendar.get(11), parent.activity.calendar.get(12), true);
            if (Build.VERSION.SDK_INT >= 21) {
                mTimePicker.setButton(DialogInterface.BUTTON_NEGATIVE, UserBookingActivity.resolveContext(parent.activity).getResources().getString(R.string.reservas_cancelar), new ClearDateTimeCancelListener(this));
            }
            mTimePicker.setCancelable(false);
            mTimePicker.show();
        }
    }
}
