/*
 * Runnable that NotificationLoadTask4 posts to the UI thread to show the notification's title,
 * description and date. The date string is split on '-' into year, month and day, stored in the
 * task's calendar and shown through the task's dateFormat; when it is null, empty or unparseable
 * the date view is hidden.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import java.util.Calendar;
import java.util.StringTokenizer;

import net.bridario.core.v1.m2.ui.DetailNotificationActivity;

final class NotificationTextUpdater implements Runnable {

	final NotificationLoadTask4 task;

	NotificationTextUpdater(NotificationLoadTask4 task) {
		this.task = task;
	}

	@Override
	public final void run() {
		DetailNotificationActivity.getTitleView(task.activity).setText(
				DetailNotificationActivity.getNotification(task.activity)
						.getTitle());
		DetailNotificationActivity.getDescriptionView(task.activity).setText(
				DetailNotificationActivity.getNotification(task.activity)
						.getDescription());
		if ((DetailNotificationActivity.getNotification(task.activity)
				.getDateCalendar() != null)
				&& (!TextUtils.isEmpty(DetailNotificationActivity
						.getNotification(task.activity).getDateCalendar()))) {
			task.calendar = Calendar.getInstance();
			try {
				// clear() drops the current time, so after set() only the parsed date is present
				// and the time of day is midnight.
				task.calendar.clear();
				// date is stored as "year-month-day"
				StringTokenizer tokenizer =
						new StringTokenizer(DetailNotificationActivity
								.getNotification(task.activity)
								.getDateCalendar(), "-");
				String year = tokenizer.nextToken();
				String month = tokenizer.nextToken();
				String day = tokenizer.nextToken();
				// Calendar months start at 0, so a stored month of 3 becomes 2, which is March.
				task.calendar.set(Integer.parseInt(year),
						Integer.parseInt(month) - 1, Integer.parseInt(day));

				DetailNotificationActivity.getDateView(task.activity).setText(
						task.dateFormat.format(task.calendar.getTime()));

				DetailNotificationActivity.getDateView(task.activity)
						.setVisibility(View.VISIBLE);
				// Returning skips the hide at the end; any exception, such as a missing token or
				// non-numeric part, falls through to it instead.
				return;
			} catch (Exception e) {
			}
		}
		DetailNotificationActivity.getDateView(task.activity).setVisibility(
				View.GONE);
	}
}
