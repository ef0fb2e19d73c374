/*
 * Fills the fragment's title, description and date views from its notification when run, after
 * being posted from NotificationLoadTask6.doInBackground; it also styles both texts and writes the
 * parsed date into task.calendar.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import java.util.Calendar;
import java.util.StringTokenizer;

import net.bridario.core.v2.tablet.fragments.DetailFidelizacionNotificationTabletFragment;
import net.bridario.packpr2752id4066.R;

final class NotificationTextUpdater2 implements Runnable {
	final NotificationLoadTask6 task;
	
	NotificationTextUpdater2(NotificationLoadTask6 task) {
		this.task = task;
	}

	@Override
	public final void run() {
		DetailFidelizacionNotificationTabletFragment.getTitleText(task.fragment).setText(
				DetailFidelizacionNotificationTabletFragment.getNotification(task.fragment).getTitle());
		DetailFidelizacionNotificationTabletFragment.getDescriptionText(task.fragment).setText(
				DetailFidelizacionNotificationTabletFragment.getNotification(task.fragment).getDescription());
		DetailFidelizacionNotificationTabletFragment.getTitleText(task.fragment).setTextColor(
				task.fragment.getActivity().getResources().getColor(R.color.almost_black));
		DetailFidelizacionNotificationTabletFragment.getDescriptionText(task.fragment).setTextColor(
				task.fragment.getActivity().getResources().getColor(R.color.almost_black));
		DetailFidelizacionNotificationTabletFragment.getTitleText(task.fragment).setTypeface(
				ConfigUtils.getMediumFont(task.fragment.getActivity()));
		DetailFidelizacionNotificationTabletFragment.getDescriptionText(task.fragment)
				.setTypeface(ConfigUtils.getLightFont(task.fragment.getActivity()));
		DetailFidelizacionNotificationTabletFragment.getTitleText(task.fragment)
				.setTextSize(24);
		DetailFidelizacionNotificationTabletFragment.getDescriptionText(task.fragment)
				.setTextSize(16);

		// A null or empty date string skips parsing and hides the date view.
		if(DetailFidelizacionNotificationTabletFragment.getNotification(task.fragment).getDateCalendar() != null && !TextUtils.isEmpty(DetailFidelizacionNotificationTabletFragment.getNotification(task.fragment).getDateCalendar())) {
			task.calendar = Calendar.getInstance();

			try {
				// clear resets every field, including the time of day, so the calendar holds only
				// the parsed date at midnight.
				task.calendar.clear();

				// Expects year, month and day separated by '-'; any tokens after the third are
				// ignored.
				StringTokenizer tokenizer = new StringTokenizer(DetailFidelizacionNotificationTabletFragment.getNotification(task.fragment).getDateCalendar(), "-");

				String year = tokenizer.nextToken();// year
				String month = tokenizer.nextToken();// month
				String day = tokenizer.nextToken();// day

				// Calendar months count from 0, so a month token of 3 becomes index 2.
				task.calendar.set(Integer.parseInt(year), Integer.parseInt(month)-1, Integer.parseInt(day));

				DetailFidelizacionNotificationTabletFragment.getDateText(task.fragment).setText(task.dateFormat.format(task.calendar.getTime()));
				DetailFidelizacionNotificationTabletFragment.getDateText(task.fragment).setVisibility(View.VISIBLE);

				// Returning skips the hide below; a missing token or a non-numeric part throws,
				// the exception is caught, and the date view is hidden.
				return;
			} catch (final Exception e) {}
		}

		DetailFidelizacionNotificationTabletFragment.getDateText(task.fragment).setVisibility(View.GONE);
	}
}
