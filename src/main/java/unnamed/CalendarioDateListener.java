/*
 * Turns calendar events into a selection key stored on the fragment, then refreshes its
 * notification list with that key.
 */
package unnamed;

import java.util.Date;

import net.bridario.core.v2.tablet.fragments.CalendarioTabletFragment;
import net.bridario.packpr2752id4066.R;

public final class CalendarioDateListener extends CalendarSelectionListener
{

    public CalendarioDateListener(CalendarioTabletFragment calendariotabletfragment)
    {
        super();
        fragment = calendariotabletfragment;
    }

    @Override
    public final void onDateClick(Date date)
    {
        // Markers are the strings CalendarioDateLoadTask stored, keyed by each day's midnight, so
        // a marked day yields its stored dateCalendar text.
        String obj = (String)CalendarioTabletFragment.getDateMarkers(fragment).get(date);
        if(obj == null)
            obj = Long.toString(date.getTime() / 1000L);
        CalendarioTabletFragment.setSelectedDate(fragment, obj);
        CalendarioTabletFragment.updateNotificationsList(fragment);
    }

    @Override
    public final void onMonthChanged(int i, int j)
    {
        // Builds j, a dash, i padded to two digits, and a trailing %: i = 3 gives "-03%" after j,
        // and i = 11 gives "-11%".
        String s1 = (new StringBuilder()).append(j).append("-").toString();
        String s;
        if(i < 10)
            s = (new StringBuilder()).append(s1).append("0").append(i).append("").toString();
        else
            s = (new StringBuilder()).append(s1).append(i).append("").toString();
        s = (new StringBuilder()).append(s).append("%").toString();
        CalendarioTabletFragment.setSelectedDate(fragment, s);
        // The list is refreshed only when the child fragment with id listCalendar is present;
        // otherwise only the key is stored.
        if(fragment.getChildFragmentManager().findFragmentById(R.id.listCalendar) != null)
            CalendarioTabletFragment.updateNotificationsList(fragment);
    }

    final CalendarioTabletFragment fragment;
}
