/*
 * Holds a detail activity and a Calendar. When run, it passes that same Calendar object to
 * applyDate, on whichever thread runs it.
 */
package unnamed;

import java.util.Calendar;

import net.bridario.core.v1.m4.ui.DetailNotificationActivity;

public final class DateApplyRunnable implements Runnable
{
	final DetailNotificationActivity  activity;
	final Calendar                    calendar;
	
	public DateApplyRunnable(final DetailNotificationActivity detailActivity, final Calendar cal)
	{
		activity = detailActivity;
		calendar = cal;
	}
	
	public final void run()
	{
		activity.applyDate(calendar);
	}
}
