/*
 * Runnable that holds a Calendar and, when run, passes it to the detail activity's addToCalendar,
 * so the calendar entry can be added later or on another thread.
 */
package unnamed;

import java.util.Calendar;

import net.bridario.core.v1.m1.ui.DetailFidelizacionNotificationActivity;

public final class DetailCalendarRunnable implements Runnable{
		
	final DetailFidelizacionNotificationActivity activity;
	final Calendar calendar;
	
	public DetailCalendarRunnable(DetailFidelizacionNotificationActivity activity, Calendar calendarView) {
		this.activity = activity;
		calendar = calendarView;
	}
	
	@Override
	public void run() {
		activity.addToCalendar(calendar);
	}

}
