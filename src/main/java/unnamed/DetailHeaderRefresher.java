package unnamed;

import android.text.TextUtils;
import android.view.View;

import java.util.Calendar;
import java.util.StringTokenizer;

import net.bridario.core.v1.m1.ui.DetailNotificationActivity;

/**
 * Does the same header fill as DateDisplayUpdater, but keeps the parsed date on the activity
 * through its setCalendar and getCalendar accessors and formats it with the activity's own date
 * format. Title and description are always set. The date view is shown only when the string yields
 * a valid year, month and day.
 */
public final class DetailHeaderRefresher implements Runnable {
    final DetailNotificationActivity activity;

    public DetailHeaderRefresher(DetailNotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        DetailNotificationActivity.getTitleView(this.activity).setText(DetailNotificationActivity.getNotification(this.activity).getTitle());
        DetailNotificationActivity.getDescriptionView(this.activity).setText(DetailNotificationActivity.getNotification(this.activity).getDescription());
        // An empty or null date hides the view before any Calendar is created, so the activity's
        // calendar keeps its previous value.
        if (DetailNotificationActivity.getNotification(this.activity).getDateCalendar() == null || TextUtils.isEmpty(DetailNotificationActivity.getNotification(this.activity).getDateCalendar())) {
            DetailNotificationActivity.getDateView(this.activity).setVisibility(View.GONE);
            return;
        }
        // A fresh instance replaces the activity's calendar on every run, even when parsing then
        // fails and the view is hidden.
        DetailNotificationActivity.setCalendar(this.activity, Calendar.getInstance());
        try {
            DetailNotificationActivity.getCalendar(this.activity).clear();
            // Date is stored as year-month-day
            StringTokenizer tokens = new StringTokenizer(DetailNotificationActivity.getNotification(this.activity).getDateCalendar(), "-");
            String year = tokens.nextToken();
            String month = tokens.nextToken();
            String day = tokens.nextToken();
            // The month is reduced by one because Calendar months run from 0 to 11. For example, a
            // month token of "12" becomes 11, which is December.
            DetailNotificationActivity.getCalendar(this.activity).set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
            DetailNotificationActivity.getDateView(this.activity).setText(DetailNotificationActivity.getDateFormat(this.activity).format(DetailNotificationActivity.getCalendar(this.activity).getTime()));
            DetailNotificationActivity.getDateView(this.activity).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            DetailNotificationActivity.getDateView(this.activity).setVisibility(View.GONE);
        }
    }
}
