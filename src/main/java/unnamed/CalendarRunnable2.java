/*
 * Defers a calendar insertion: run() hands the stored Calendar to the activity's addToCalendar, so
 * the call can be queued on a handler or thread and made later.
 */
package unnamed;

import java.util.Calendar;

import net.bridario.core.v1.m3.ui.DetailFidelizacionNotificationActivity;

public final class CalendarRunnable2 implements Runnable
{

    final DetailFidelizacionNotificationActivity activity;
    final Calendar calendar;

    public CalendarRunnable2(DetailFidelizacionNotificationActivity activity, Calendar calendar)
    {
        this.activity = activity;
        this.calendar = calendar;
    }

    @Override
    public final void run()
    {
        activity.addToCalendar(calendar);
    }
}
