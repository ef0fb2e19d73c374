/*
 * Wraps one Calendar so the activity's addToCalendar call can be handed around as a Runnable and
 * executed later, on whichever thread eventually runs it.
 */
package unnamed;

import java.util.Calendar;

import net.bridario.core.v1.m4.ui.DetailFidelizacionNotificationActivity;

public final class DeferredCalendarCall implements Runnable {
	final DetailFidelizacionNotificationActivity activity;
	final Calendar calendar;
	
	public DeferredCalendarCall(DetailFidelizacionNotificationActivity detailFidelizacionNotificationActivity, Calendar calendarParam) {
		super();
		activity=detailFidelizacionNotificationActivity;
		calendar=calendarParam;
	}

	public final void run() {
        activity.addToCalendar(calendar);
    }
}
