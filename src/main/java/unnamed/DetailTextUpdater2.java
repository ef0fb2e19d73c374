/*
 * Refreshes the fragment's title and description from its notification. When a date string exists,
 * it parses it as hyphen-separated year, month and day into a new calendar stored on the fragment,
 * then shows it through the fragment's date formatter. Unlike the task's refresh runnable, it
 * keeps its calendar and formatter on the fragment and leaves text styling alone.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import java.util.Calendar;
import java.util.StringTokenizer;

import net.bridario.core.v2.tablet.fragments.DetailNotificationActivityTabletFragment;

public final class DetailTextUpdater2 implements Runnable {
    final DetailNotificationActivityTabletFragment fragment;

    public DetailTextUpdater2(DetailNotificationActivityTabletFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        DetailNotificationActivityTabletFragment.getTitleText(fragment).setText(DetailNotificationActivityTabletFragment.getNotification(fragment).getTitle());
        DetailNotificationActivityTabletFragment.getDescriptionText(fragment).setText(DetailNotificationActivityTabletFragment.getNotification(fragment).getDescription());
        if ((DetailNotificationActivityTabletFragment.getNotification(fragment).getDateCalendar() != null) && (!TextUtils.isEmpty(DetailNotificationActivityTabletFragment.getNotification(fragment).getDateCalendar()))) {
            // A fresh calendar is stored on the fragment on each run, and every later step reads
            // it back through the getter.
            DetailNotificationActivityTabletFragment.setCalendar(fragment, Calendar.getInstance());
            Object tkz;
            String textDay;
            String textMonth;
            String textYear;
            try {
                DetailNotificationActivityTabletFragment.getCalendar(fragment).clear();
                tkz = new StringTokenizer(DetailNotificationActivityTabletFragment.getNotification(fragment).getDateCalendar(), "-");
                textYear = ((StringTokenizer)tkz).nextToken();
                textMonth = ((StringTokenizer)tkz).nextToken();
                textDay = ((StringTokenizer)tkz).nextToken();
                // Month is reduced by one because Calendar months are zero-based; a missing token
                // or a non-number throws before the text is set.
                DetailNotificationActivityTabletFragment.getCalendar(fragment).set(Integer.parseInt(textYear), Integer.parseInt(textMonth) - 1, Integer.parseInt(textDay));
                DetailNotificationActivityTabletFragment.getDateView(fragment).setText(DetailNotificationActivityTabletFragment.getDateFormat(fragment).format(DetailNotificationActivityTabletFragment.getCalendar(fragment).getTime()));
                DetailNotificationActivityTabletFragment.getDateView(fragment).setVisibility(View.VISIBLE);
            } catch (Exception ex) {
                DetailNotificationActivityTabletFragment.getDateView(fragment).setVisibility(View.VISIBLE);
            }
        } else {
            // With no date string the date view is removed from the layout.
            DetailNotificationActivityTabletFragment.getDateView(fragment).setVisibility(View.GONE);
        }
    }
}
