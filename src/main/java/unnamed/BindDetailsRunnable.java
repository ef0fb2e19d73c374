/*
 * Fills the detail screen from the activity's current notification: title and description go
 * straight into their views, and the date string, split on dashes as year-month-day, is shown
 * through the owning task's date format or the date view is hidden. The parsed Calendar is kept on
 * the task's calendar field.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import java.util.Calendar;
import java.util.StringTokenizer;

import net.bridario.core.v1.m1.ui.DetailFidelizacionNotificationActivity;

final class BindDetailsRunnable implements Runnable
{
	final NotificationLoadTask owner;

	BindDetailsRunnable(NotificationLoadTask owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void run()
	{
		DetailFidelizacionNotificationActivity.getTitleView(owner.activity).setText(DetailFidelizacionNotificationActivity.getNotification(owner.activity).getTitle());
		DetailFidelizacionNotificationActivity.getDescriptionView(owner.activity).setText(DetailFidelizacionNotificationActivity.getNotification(owner.activity).getDescription());
		
		// Null and empty date strings both hide the date view, and a fresh Calendar is only
		// created when there is text to parse.
		if (DetailFidelizacionNotificationActivity.getNotification(owner.activity).getDateCalendar() != null && !TextUtils.isEmpty(DetailFidelizacionNotificationActivity.getNotification(owner.activity).getDateCalendar()))
		{
			// Check if date is valid
			owner.calendar = Calendar.getInstance();
			try
			{
				owner.calendar.clear();
				StringTokenizer st = new StringTokenizer(DetailFidelizacionNotificationActivity.getNotification(owner.activity).getDateCalendar(), "-");
				String year = st.nextToken();
				String month = st.nextToken();
				String day = st.nextToken();
			
				// Calendar months are zero-based, so a month token of 3 is stored as 2; the
				// cleared Calendar keeps only these three fields, with time of day at zero.
				owner.calendar.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
			
				DetailFidelizacionNotificationActivity.getDateView(owner.activity).setText(owner.dateFormat.format(owner.calendar.getTime()));
				DetailFidelizacionNotificationActivity.getDateView(owner.activity).setVisibility(View.VISIBLE);
			}
			catch (Exception e)
			{
				// Fewer than three dash-separated tokens or a non-numeric token throws before the
				// date view is shown, so it is only hidden.
				DetailFidelizacionNotificationActivity.getDateView(owner.activity).setVisibility(View.GONE);
			}
		}
		else
		{
			DetailFidelizacionNotificationActivity.getDateView(owner.activity).setVisibility(View.GONE);
		}
	}
}
