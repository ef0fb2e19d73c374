/*
 * Runnable that fills the detail activity's title, description and date views from its
 * notification. The date text must be year-month-day separated by dashes. It is parsed into a
 * fresh Calendar stored on the activity and shown with the activity's date format, and a missing
 * or unparsable date hides the date view.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import java.util.Calendar;
import java.util.StringTokenizer;

import net.bridario.core.v1.m1.ui.DetailFidelizacionNotificationActivity;

public final class UpdateDetailViewsRunnable implements Runnable{
		
	final DetailFidelizacionNotificationActivity activity;
	
	public UpdateDetailViewsRunnable(DetailFidelizacionNotificationActivity activity) {
		this.activity = activity;
	}
		
	@Override
	public void run() {
		DetailFidelizacionNotificationActivity.getTitleView(activity).setText(DetailFidelizacionNotificationActivity.getNotification(activity).getTitle());
		DetailFidelizacionNotificationActivity.getDescriptionView(activity).setText(DetailFidelizacionNotificationActivity.getNotification(activity).getDescription());
		// A null or empty date string skips the Calendar and hides the date view.
		if (DetailFidelizacionNotificationActivity.getNotification(activity).getDateCalendar() != null && !TextUtils.isEmpty(DetailFidelizacionNotificationActivity.getNotification(activity).getDateCalendar()))
			DetailFidelizacionNotificationActivity.setCalendar(activity, Calendar.getInstance());
		else {
			DetailFidelizacionNotificationActivity.getDateView(activity).setVisibility(View.GONE);
			return;
		}

		try
		{
			// clear resets every field, so the time of day is zero rather than the current time.
			DetailFidelizacionNotificationActivity.getCalendar(activity).clear();
			StringTokenizer strToken = new StringTokenizer(DetailFidelizacionNotificationActivity.getNotification(activity).getDateCalendar(), "-");
			String year = strToken.nextToken();
			String month = strToken.nextToken();
			String day = strToken.nextToken();

			// Calendar months start at 0, so month text 3 becomes index 2.
			DetailFidelizacionNotificationActivity.getCalendar(activity).set(Integer.parseInt(year),
					Integer.parseInt(month) - 1, Integer.parseInt(day));
			
			DetailFidelizacionNotificationActivity.getDateView(activity).setText(DetailFidelizacionNotificationActivity.getDateFormat(activity).format(DetailFidelizacionNotificationActivity.getCalendar(activity).getTime()));
			DetailFidelizacionNotificationActivity.getDateView(activity).setVisibility(View.VISIBLE);
		} catch (Exception e)
		{
			// Too few tokens or non-numeric parts end here, and the date view is hidden.
			DetailFidelizacionNotificationActivity.getDateView(activity).setVisibility(View.GONE);
		}				
	}

}
