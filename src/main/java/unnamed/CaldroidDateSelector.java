/*
 * Builds a Date from a cell with the default Calendar.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

/** Conversion de una celda del calendario de eventos al Date de las 00:00 de ese dia. */
public final class CaldroidDateSelector {
    private CaldroidDateSelector() {
    }

    public static Date toDate(CaldroidDateCell cell) {
        Calendar calendar = Calendar.getInstance();
        // clear resets the time fields, giving midnight in the default time zone.
        calendar.clear();
        // Calendar months are 0-based, so the cell's month 1-12 is lowered by one.
        calendar.set(cell.getYear(), cell.getMonth() - 1, cell.getDay());
        return calendar.getTime();
    }
}
