/*
 * Fills the title, description and date views from the activity's current notification.
 * NotificationLoadTask3 posts it through the activity's handler during its background load. The
 * date string is read as year, month and day separated by hyphens, then shown with the task's
 * dateFormat. A null, empty or unparsable date hides the date view.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import java.util.Calendar;
import java.util.StringTokenizer;

import net.bridario.core.v1.m2.ui.DetailFidelizacionNotificationActivity;

final class NotificationDetailsRunnable implements Runnable {

    NotificationDetailsRunnable(NotificationLoadTask3 notificationloadtask3) {
        task = notificationloadtask3;
    }

    public final void run() {
        DetailFidelizacionNotificationActivity.getTitleView(task.activity).setText(DetailFidelizacionNotificationActivity.getNotification(task.activity).getTitle());
        DetailFidelizacionNotificationActivity.getDescriptionView(task.activity).setText(DetailFidelizacionNotificationActivity.getNotification(task.activity).getDescription());
        if (DetailFidelizacionNotificationActivity.getNotification(task.activity).getDateCalendar() != null && !TextUtils.isEmpty(DetailFidelizacionNotificationActivity.getNotification(task.activity).getDateCalendar())) {
            // The calendar is stored on the task, so it stays there after this runs.
            task.calendar = Calendar.getInstance();
            try {
                // clear resets every field, including the time of day, so only the parsed date
                // remains set.
                task.calendar.clear();
                StringTokenizer tokenizer = new StringTokenizer(DetailFidelizacionNotificationActivity.getNotification(task.activity).getDateCalendar(), "-");
                String year = tokenizer.nextToken();
                String month = tokenizer.nextToken();
                String day = tokenizer.nextToken();
                int productYear = Integer.parseInt(year);
                int productMonth = Integer.parseInt(month);
                int productDay = Integer.parseInt(day);
                // Calendar months start at 0, so a month token of 03 becomes index 2, which is
                // March.
                task.calendar.set(productYear, productMonth - 1, productDay);
                DetailFidelizacionNotificationActivity.getDateView(task.activity).setText(task.dateFormat.format(task.calendar.getTime()));
                DetailFidelizacionNotificationActivity.getDateView(task.activity).setVisibility(View.VISIBLE);
                // Returning here skips the hiding below. Fewer than three tokens
                // (NoSuchElementException) or a non-numeric token falls into the catch and then
                // hides the view.
                return;
            } catch (Exception e) {
            }
        }

        DetailFidelizacionNotificationActivity.getDateView(task.activity).setVisibility(View.GONE);
    }

    final NotificationLoadTask3 task;
}
