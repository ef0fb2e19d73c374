/*
 * Turns a tap on a calendar grid cell into a date selection. The grid position indexes the
 * calendar's cells list directly. The selection is made only when the calendar has a date selector
 * and the cell passes the checks below. The chosen cell is then converted to a Date and passed to
 * the selector's select.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import java.util.Date;

import net.bridario.core.v2.tablet.fragments.CalendarioCustomCaldroid;

public final class CalendarItemClickListener implements AdapterView.OnItemClickListener {
    final CalendarioCustomCaldroid calendar;

    public CalendarItemClickListener(CalendarioCustomCaldroid calendar) {
        this.calendar = calendar;
    }

    public final void onItemClick(AdapterView<?> parent, View view2, int position, long id) {
        CaldroidDateCell cell = this.calendar.cells.get(position);
        // The min and max bounds are inclusive, because only cells strictly before minDate or
        // after maxDate fail, and a null bound or a null disabled list skips that check.
        if (CalendarioCustomCaldroid.getDateSelector(this.calendar) != null && (calendar.clickDisabled || ((this.calendar.minDate == null || !cell.isBefore(this.calendar.minDate)) && ((this.calendar.maxDate == null || !cell.isAfter(this.calendar.maxDate)) && (this.calendar.disabledDates == null || this.calendar.disabledDates.indexOf(cell) == -1))))) {
            Date selectedDate = CaldroidDateSelector.toDate(cell);
            CalendarioCustomCaldroid.getDateSelector(this.calendar).select(selectedDate);
        }
    }
}
