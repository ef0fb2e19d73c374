/*
 * Runs on the fragment's handler after LoadDetailTask has read the notification. It fills the
 * title and description views from the notification and gives them a fixed colour, font and size.
 * It then parses the notification's date string into the task's shared calendar and shows it
 * through the task's formatter, or hides the date view when there is no date or it can't be
 * parsed.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import java.util.Calendar;
import java.util.StringTokenizer;

import net.bridario.core.v2.tablet.fragments.DetailNotificationActivityTabletFragment;
import net.bridario.packpr2752id4066.R;

final class DetailRefreshRunnable implements Runnable {
    final LoadDetailTask task;

    DetailRefreshRunnable(LoadDetailTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // Refrescar las cajas de texto
        DetailNotificationActivityTabletFragment.getTitleText(task.fragment).setText(DetailNotificationActivityTabletFragment.getNotification(task.fragment).getTitle());
        DetailNotificationActivityTabletFragment.getDescriptionText(task.fragment).setText(DetailNotificationActivityTabletFragment.getNotification(task.fragment).getDescription());

        DetailNotificationActivityTabletFragment.getTitleText(task.fragment).setTextColor(task.fragment.getActivity().getResources().getColor(R.color.almost_black));
        DetailNotificationActivityTabletFragment.getDescriptionText(task.fragment).setTextColor(task.fragment.getActivity().getResources().getColor(R.color.almost_black));

        DetailNotificationActivityTabletFragment.getTitleText(task.fragment).setTypeface(ConfigUtils.getMediumFont(task.fragment.getActivity()));
        DetailNotificationActivityTabletFragment.getDescriptionText(task.fragment).setTypeface(ConfigUtils.getLightFont(task.fragment.getActivity()));

        // Sizes are in scaled pixels, the unit setTextSize(float) uses.
        DetailNotificationActivityTabletFragment.getTitleText(task.fragment).setTextSize(24.0F);
        DetailNotificationActivityTabletFragment.getDescriptionText(task.fragment).setTextSize(16.0F);

        // A null date string and an empty one both skip parsing and hide the date view.
        if ((DetailNotificationActivityTabletFragment.getNotification(task.fragment).getDateCalendar() != null) && (!TextUtils.isEmpty(DetailNotificationActivityTabletFragment.getNotification(task.fragment).getDateCalendar()))) {
            task.calendar = Calendar.getInstance();
            Object tkz;
            String textDay;
            String textMonth;
            String textYear;
            try {
                // Clearing drops the current time from the fresh instance, so only the parsed
                // year, month and day remain set.
                task.calendar.clear();
                // The string is read as year-month-day split on hyphens; tokens past the third are
                // ignored.
                tkz = new StringTokenizer(DetailNotificationActivityTabletFragment.getNotification(task.fragment).getDateCalendar(), "-");
                textYear = ((StringTokenizer)tkz).nextToken();
                textMonth = ((StringTokenizer)tkz).nextToken();
                textDay = ((StringTokenizer)tkz).nextToken();
                // Calendar months start at zero, so a month token of 3 becomes index 2.
                task.calendar.set(Integer.parseInt(textYear), Integer.parseInt(textMonth) - 1, Integer.parseInt(textDay));
                DetailNotificationActivityTabletFragment.getDateView(task.fragment).setText(task.dateFormat.format(task.calendar.getTime()));

                DetailNotificationActivityTabletFragment.getDateView(task.fragment).setVisibility(View.VISIBLE);

            } catch (Exception e) {
                // Fewer than three tokens, or a non-numeric token, throws above, and the date view
                // is then hidden instead of showing a partial date.
                DetailNotificationActivityTabletFragment.getDateView(task.fragment).setVisibility(View.GONE);
            }
        } else {
            DetailNotificationActivityTabletFragment.getDateView(task.fragment).setVisibility(View.GONE);
        }
    }
}
