/*
 * Receives the time chosen in the picker and writes it as zero-padded 24-hour text into the owning
 * click listener's field.
 */
package unnamed;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

final class TimePickerSetListener implements TimePickerDialog.OnTimeSetListener {

	TimePickerSetListener(TimePickerClickListener listener) {
		this.listener = listener;
	}

	final TimePickerClickListener listener;
	
	@Override
	public final void onTimeSet(TimePicker timePicker, int hour, int minute) {
		// %02d pads to two digits, so hour 9 and minute 5 become "09:05".
		String hora = String.format("%02d:%02d", hour, minute);
		this.listener.timeField.setText(hora);
	}
	
}
