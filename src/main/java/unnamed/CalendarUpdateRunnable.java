/*
 * Calls fragment.addToCalendar with a date captured at construction, so the call can be deferred
 * until whichever thread runs this runnable.
 */
package unnamed;

import java.util.Calendar;

import net.bridario.core.v2.tablet.fragments.DetailNotificationActivityTabletFragment;

public final class CalendarUpdateRunnable implements Runnable {
	
	final DetailNotificationActivityTabletFragment fragment;
	final Calendar date;
	
	public CalendarUpdateRunnable(DetailNotificationActivityTabletFragment fragment, Calendar date) {
		this.fragment = fragment;
		this.date = date;
	}

	@Override
	public final void run() {
		fragment.addToCalendar(date);
	}
}
