/*
 * Deferred call that hands the captured Calendar to the fragment's addToCalendar when run. The
 * reference is stored as given, so changes made to that object before run are seen.
 */
package unnamed;

import java.util.Calendar;

import net.bridario.core.v2.tablet.fragments.DetailFidelizacionNotificationTabletFragment;

public final class CalendarRunnable3 implements Runnable {
	
	final DetailFidelizacionNotificationTabletFragment fragment;

	final Calendar calendar;
	
	public CalendarRunnable3(
			DetailFidelizacionNotificationTabletFragment fragment,
			Calendar calendar) {
		this.fragment = fragment;
		this.calendar = calendar;
		
	}

	@Override
	public final void run() {
		fragment.addToCalendar(calendar);
		
	}

}
