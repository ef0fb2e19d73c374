/*
 * Fills the detail activity's title, description and date views from its current notification, so
 * it has to run on the UI thread. The date is parsed into a Calendar stored on the owning task and
 * formatted with the task's date format. Any parsing failure hides the date view.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import java.util.Calendar;
import java.util.StringTokenizer;

import net.bridario.core.v1.m4.ui.DetailFidelizacionNotificationActivity;

final class NotificationDetailUpdater implements Runnable
{
	final FidelizacionDetailTask	owner;
	
	NotificationDetailUpdater(final FidelizacionDetailTask task)
	{
		owner = task;
	}
	
	public final void run()
	{
		DetailFidelizacionNotificationActivity.getTitleView(owner.activity).setText(DetailFidelizacionNotificationActivity.getNotification(owner.activity).getTitle());

		DetailFidelizacionNotificationActivity.getDescriptionView(owner.activity).setText(DetailFidelizacionNotificationActivity.getNotification(owner.activity).getDescription());

		// A null or empty date string hides the date view instead of leaving a
		// blank line.
		if(DetailFidelizacionNotificationActivity.getNotification(owner.activity).getDateCalendar() == null || TextUtils.isEmpty(DetailFidelizacionNotificationActivity.getNotification(owner.activity).getDateCalendar()))
			DetailFidelizacionNotificationActivity.getDateView(owner.activity).setVisibility(View.GONE);
		else
		{
			// owner.calendar is replaced before parsing, so after a failure it holds a cleared
			// Calendar rather than its previous value.
			owner.calendar = Calendar.getInstance();
			String[] arraysFecha = new String[3];
			try
			{
				// clear() zeroes every field, so the date carries no time of day from the current
				// moment.
				owner.calendar.clear();
				// date comes as year-month-day
				StringTokenizer token = new StringTokenizer(DetailFidelizacionNotificationActivity.getNotification(owner.activity).getDateCalendar(), "-");
				// Only the first three tokens are read; any extra ones are ignored.
				for(int i = 0; i < 3; i++)
					arraysFecha[i] = token.nextToken();

				// Calendar months start at 0, hence the month minus one: a middle token of 12
				// becomes 11.
				owner.calendar.set(Integer.parseInt(arraysFecha[0]), Integer.parseInt(arraysFecha[1]) - 1, Integer.parseInt(arraysFecha[2]));
				DetailFidelizacionNotificationActivity.getDateView(owner.activity).setText(owner.dateFormat.format(owner.calendar.getTime()));
				DetailFidelizacionNotificationActivity.getDateView(owner.activity).setVisibility(View.VISIBLE);
			}
			catch(Exception e)
			{
				// Fewer than three tokens (NoSuchElementException) or a non-numeric token
				// (NumberFormatException) end up here.
				DetailFidelizacionNotificationActivity.getDateView(owner.activity).setVisibility(View.GONE);
			}
		}
	}
}
