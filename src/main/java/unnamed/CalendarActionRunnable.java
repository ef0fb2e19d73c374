/*
 * Runs the activity's applyCalendar with the Calendar given at construction, so that call can be
 * queued wherever a Runnable is accepted, such as a handler or a view post.
 */
package unnamed;

import java.util.Calendar;

import net.bridario.core.v1.m2.ui.DetailFidelizacionNotificationActivity;

public final class CalendarActionRunnable implements Runnable {
    final DetailFidelizacionNotificationActivity activity;
    final Calendar calendar;

    public CalendarActionRunnable(DetailFidelizacionNotificationActivity detailFidelizacionNotificationActivity, Calendar calendar) {
        this.activity = detailFidelizacionNotificationActivity;
        this.calendar = calendar;
    }

    @Override
    public final void run() {
        this.activity.applyCalendar(this.calendar);
    }
}
