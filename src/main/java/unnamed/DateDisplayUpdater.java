package unnamed;

import android.text.TextUtils;
import android.view.View;

import java.util.Calendar;
import java.util.StringTokenizer;

import net.bridario.core.v1.m1.ui.DetailNotificationActivity;

/**
 * Fills the detail header on the UI thread when NotificationLoadTask2 posts it first from
 * doInBackground. It sets the title and description, then parses the notification's date string
 * into the task's shared date field and shows it formatted with the task's dateFormat. A missing
 * or unparsable date hides the date view instead.
 */
final class DateDisplayUpdater implements Runnable {
    final NotificationLoadTask2 task;

    DateDisplayUpdater(NotificationLoadTask2 notificationLoadTask) {
        this.task = notificationLoadTask;
    }

    @Override
    public final void run() {
        DetailNotificationActivity.getTitleView(this.task.activity).setText(DetailNotificationActivity.getNotification(this.task.activity).getTitle());
        DetailNotificationActivity.getDescriptionView(this.task.activity).setText(DetailNotificationActivity.getNotification(this.task.activity).getDescription());
        // A null or empty date string hides the date view and leaves task.date untouched, so it
        // keeps whatever value it had, possibly null.
        if (DetailNotificationActivity.getNotification(this.task.activity).getDateCalendar() == null || TextUtils.isEmpty(DetailNotificationActivity.getNotification(this.task.activity).getDateCalendar())) {
            DetailNotificationActivity.getDateView(this.task.activity).setVisibility(View.GONE);
            return;
        }
        this.task.date = Calendar.getInstance();
        try {
            // clear() zeroes every field, including the time of day, so only the parsed year,
            // month and day remain.
            this.task.date.clear();
            // Date is stored as year-month-day
            StringTokenizer tokens = new StringTokenizer(DetailNotificationActivity.getNotification(this.task.activity).getDateCalendar(), "-");
            String year = tokens.nextToken();
            String month = tokens.nextToken();
            String day = tokens.nextToken();
            // Calendar months start at zero, so a month token of "3" is stored as 2, which is
            // March.
            this.task.date.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
            DetailNotificationActivity.getDateView(this.task.activity).setText(this.task.dateFormat.format(this.task.date.getTime()));
            DetailNotificationActivity.getDateView(this.task.activity).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            DetailNotificationActivity.getDateView(this.task.activity).setVisibility(View.GONE);
        }
    }
}
