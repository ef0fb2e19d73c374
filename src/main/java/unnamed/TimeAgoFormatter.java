/*
 * Turns a past timestamp in epoch milliseconds into short elapsed-time text. The text is minutes,
 * hours or days with a unit letter, or a resource string for very recent and month-old times.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.Calendar;
import java.util.Date;

import net.bridario.packpr2752id4066.R;

@SuppressLint("SimpleDateFormat")
public final class TimeAgoFormatter {

	/**
	 * Devuelve un String con la cantidad de tiempo transcurrido segun el parámetro de time
	 */
	public static String formatElapsed(final long time, final Context context) {
		
		final Calendar currentCalendar = Calendar.getInstance();
		final Calendar theCalendar = Calendar.getInstance();
		currentCalendar.setTime(new Date());
		theCalendar.setTime(new Date(time));
		// Despite its name this holds milliseconds, and each unit below is a truncating integer
		// division of it.
		final long theSeconds = currentCalendar.getTimeInMillis()
				- theCalendar.getTimeInMillis();
		final long elapsedMinuts = theSeconds / 60000;
		final long elapsedHours = theSeconds / (60 * 60 * 1000);
		final long elapsedDays = theSeconds / (24 * 60 * 60 * 1000);

		String formattedDiff = "";
		
		// Units are checked from the smallest up. For example, 90 minutes is 5,400,000 ms, which
		// gives 90 minutes and 1 hour, so the text is "1 h".
		if (elapsedMinuts < 60) {
			// Zero minutes, or a future time with a negative difference, gives the hace_un_momento
			// string.
			if (elapsedMinuts <= 0) {
				formattedDiff = context.getResources().getString(R.string.hace_un_momento);
			} else if (elapsedMinuts == 1) {
				formattedDiff = elapsedMinuts + " m";
			} else {
				formattedDiff = elapsedMinuts + " m";
			}
		} else if (elapsedHours < 24) {
			if (elapsedHours == 1) {
				formattedDiff = elapsedHours + " h";
			} else {
				formattedDiff = elapsedHours + " h";
			}
		} else if (elapsedDays < 30) {
			if (elapsedDays == 1) {
				formattedDiff = elapsedDays + " d";
			} else {
				formattedDiff = elapsedDays + " d";
			}
		} else {
			formattedDiff = context.getResources().getString(R.string.month_ago);
		}
		return formattedDiff;
	}
	
}
