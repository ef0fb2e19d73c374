/*
 * Copies the current notification's title, description and date into the detail screen's views.
 * The loader posts it to the activity's handler from its background work. The date is read as
 * year-month-day separated by hyphens and shown with the loader's dateFormat. A missing or
 * unparsable date hides the date view instead.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import java.util.Calendar;
import java.util.StringTokenizer;

import net.bridario.core.v1.m4.ui.DetailNotificationActivity;

final class DetailTextUpdater implements Runnable {
	final NotificationDetailLoader task;

	DetailTextUpdater(NotificationDetailLoader notificationDetailLoader) {
		task = notificationDetailLoader;
	}

	@Override
	public final void run() {
		DetailNotificationActivity.getTitleView(task.activity).setText(
				DetailNotificationActivity.getNotification(task.activity).getTitle());
		DetailNotificationActivity.getDescriptionView(task.activity).setText(
				DetailNotificationActivity.getNotification(task.activity).getDescription());
		
		// Mostrar la fecha (si se ha definido)
		if (DetailNotificationActivity.getNotification(task.activity).getDateCalendar() == null
				|| TextUtils.isEmpty(DetailNotificationActivity.getNotification(task.activity).getDateCalendar())) {
			DetailNotificationActivity.getDateView(task.activity).setVisibility(View.GONE);
		}else{
			task.calendar = Calendar.getInstance();
			try{
				// clear() unsets every field, including the time of day. After set() the time is
				// therefore midnight in the default time zone, not the current time.
				task.calendar.clear();

				// Fecha con formato año-mes-día
				final StringTokenizer tok = new StringTokenizer(
						DetailNotificationActivity.getNotification(task.activity).getDateCalendar(),"-");
				// Get date
				final String year = tok.nextToken();
				// Calendar months count from zero, so a month token of 3 is stored below as index
				// 2, which is March.
				final String month = tok.nextToken();
				final String day = tok.nextToken();
				
				// Set date in Calendar
				task.calendar.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));

		        DetailNotificationActivity.getDateView(task.activity).setText(
		        		task.dateFormat.format(task.calendar.getTime()));	
		        DetailNotificationActivity.getDateView(task.activity).setVisibility(View.VISIBLE);		        
			}catch(Exception e){
	        	DetailNotificationActivity.getDateView(task.activity).setVisibility(View.GONE);
			}
		}
	}
}
