/*
 * Wraps one addToCalendar call so it can be posted and run later; the activity and calendar
 * references are fixed at construction.
 */
package unnamed;

import java.util.Calendar;

import net.bridario.core.v1.m2.ui.DetailNotificationActivity;

/**
 * Deferred call to addToCalendar. It holds the Calendar reference, so changes made before run are
 * used.
 */
public final class CalendarRunnable4 implements Runnable {
    public CalendarRunnable4(DetailNotificationActivity paramDetailNotificationActivity, Calendar paramCalendar) {
        this.activity = paramDetailNotificationActivity;
        this.calendar = paramCalendar;
    }

    public final void run() {
        activity.addToCalendar(calendar);
    }

    final DetailNotificationActivity activity;
    final Calendar calendar;
}
