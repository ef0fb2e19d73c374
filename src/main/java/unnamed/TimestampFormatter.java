/*
 * Formats epoch milliseconds as dd/MM/yyyy HH:mm:ss in the default time zone. A new
 * SimpleDateFormat is built on every call, so no formatter instance is shared between threads.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class TimestampFormatter {

	public static String formatTimestamp(long milis) {
		final Date date = new Date(milis);
		final SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		formatter.format(date);
		return formatter.format(date);
	}
}
