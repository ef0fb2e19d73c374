/*
 * Defers adding a given Calendar to the detail activity through addToCalendar, so that call runs
 * wherever this runnable is posted.
 */
package unnamed;

import java.util.Calendar;

import net.bridario.core.v1.m1.ui.DetailNotificationActivity;

public final class CalendarRunnable implements Runnable
{
	final Calendar calendar;
	final DetailNotificationActivity activity;
	
	public CalendarRunnable(DetailNotificationActivity activity, Calendar calendar)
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
