/*
 * Converts between Date and the payload timestamp text: local time to the second plus a numeric
 * zone offset such as +0100. A new formatter is built for each call because SimpleDateFormat is
 * not thread-safe.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class TimestampUtils {

    public static String format(final Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        return simpleDateFormat.format(date);
    }

    public static Calendar parse(final String date) throws ParseException {
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        final Date d = simpleDateFormat.parse(date);
        final Calendar c = Calendar.getInstance();
        c.setTime(d);

        return c;
    }
}
