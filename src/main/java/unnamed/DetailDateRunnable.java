/*
 * Defers a call to the activity's addToCalendar, using the Calendar captured at construction,
 * until whatever executes this Runnable runs it.
 */
package unnamed;

import java.util.Calendar;

import net.bridario.core.v1.m3.ui.DetailNotificationActivity;

public final class DetailDateRunnable implements Runnable {
    final DetailNotificationActivity activity;
    final Calendar calendar;

    public DetailDateRunnable(DetailNotificationActivity activity, Calendar calendar) {
        this.activity = activity;
        this.calendar = calendar;
    }

    @Override
    public final void run() {
        activity.addToCalendar(calendar);
    }
}
