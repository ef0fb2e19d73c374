/*
 * When run, fills the detail fragment's title, description and date views from its notification.
 * The date string is split on dashes into year, month and day and stored in a new Calendar on the
 * fragment. That Calendar is shown through the fragment's date format. A missing, empty or
 * unparsable date hides the date view instead.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import java.util.Calendar;
import java.util.StringTokenizer;

import net.bridario.core.v2.tablet.fragments.DetailFidelizacionNotificationTabletFragment;

public final class DetailUpdateRunnable implements Runnable {
	
	final DetailFidelizacionNotificationTabletFragment fragment;
	
	public DetailUpdateRunnable(
			DetailFidelizacionNotificationTabletFragment fragment) {
		this.fragment = fragment;
		
	}

	@Override
	public final void run() {
		
		DetailFidelizacionNotificationTabletFragment.getTitleText(fragment).setText(DetailFidelizacionNotificationTabletFragment.getNotification(fragment).getTitle());

		DetailFidelizacionNotificationTabletFragment.getDescriptionText(fragment).setText(DetailFidelizacionNotificationTabletFragment.getNotification(fragment).getDescription());

		if((DetailFidelizacionNotificationTabletFragment.getNotification(fragment).getDateCalendar() != null) && (!TextUtils.isEmpty(DetailFidelizacionNotificationTabletFragment.getNotification(fragment).getDateCalendar()))) {
			try {
				int year;
				int month;
				int day;
				// A new Calendar is stored on the fragment and cleared, so the fields not set
				// below are unset instead of taken from the current time.
				DetailFidelizacionNotificationTabletFragment.setCalendar(fragment, Calendar.getInstance());
				DetailFidelizacionNotificationTabletFragment.getCalendar(fragment).clear();
				// Tokens are read in year, month, day order and any extra tokens are ignored.
				// Fewer than three tokens, or a non-numeric token, throws an exception that the
				// catch below turns into a hidden date view.
				StringTokenizer st = new StringTokenizer(DetailFidelizacionNotificationTabletFragment.getNotification(fragment).getDateCalendar(),"-");
				year = Integer.parseInt(st.nextToken());
				month = Integer.parseInt(st.nextToken());
				day = Integer.parseInt(st.nextToken());
				
				// Calendar months are zero-based, so the parsed month is reduced by one: token 3
				// becomes month index 2.
				DetailFidelizacionNotificationTabletFragment.getCalendar(fragment).set(year,(month-1),day);
				
				DetailFidelizacionNotificationTabletFragment.getDateText(fragment).setText(DetailFidelizacionNotificationTabletFragment.getDateFormat(fragment).format(DetailFidelizacionNotificationTabletFragment.getCalendar(fragment).getTime()));
				
				DetailFidelizacionNotificationTabletFragment.getDateText(fragment).setVisibility(View.VISIBLE);

			}catch (Exception e) {
				DetailFidelizacionNotificationTabletFragment.getDateText(fragment).setVisibility(View.GONE);
			}
		}else
			DetailFidelizacionNotificationTabletFragment.getDateText(fragment).setVisibility(View.GONE);
		
	}

}
