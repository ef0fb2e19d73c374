/*
 * Turns calendar picks into the activity's selected-date filter and refreshes its events list. A
 * picked day uses the activity's own string for that date, or else epoch seconds; a month change
 * builds a month-wide pattern.
 */
package unnamed;

import java.util.Date;

import net.bridario.core.v2.ui.CalendarioActivity;
import net.bridario.packpr2752id4066.R;

public final class CalendarDateListener extends CalendarListener {
    final CalendarioActivity activity;

    public CalendarDateListener(CalendarioActivity calendarioActivity) {
        this.activity = calendarioActivity;
    }

    @Override
    public final void onDateSelected(Date date) {
        String selectedDate = (String) CalendarioActivity.getDates(this.activity).get(date);
        // Dates missing from the activity's map fall back to epoch seconds, truncated by integer
        // division, e.g. a Date at 1,500,999 ms gives "1500".
        if (selectedDate == null) {
            selectedDate = Long.toString(date.getTime() / 1000L);
        }
        CalendarioActivity.setSelectedDate(this.activity, selectedDate);
        CalendarioActivity.showEventsList(this.activity);
    }

    @Override
    public final void onMonthChanged(int month, int year) {
        // pattern matching every date of the month, e.g. "2014-03%"
        String selectedDate = year + "-";
        // Pads single-digit months to two digits: 9 gives "09", 10 stays "10".
        if (month < 10) {
            selectedDate = selectedDate + "0";
        }
        selectedDate = selectedDate + month + "%";
        CalendarioActivity.setSelectedDate(this.activity, selectedDate);

        // The list is refreshed only while its fragment is attached; otherwise the new pattern
        // waits for the next showEventsList.
        if (this.activity.getSupportFragmentManager().findFragmentById(R.id.listCalendar) != null) {
            CalendarioActivity.showEventsList(this.activity);
        }
    }
}
