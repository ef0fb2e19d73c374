/*
 * Holds a notification row's title and date views between NotificationAdapter calls.
 */
package unnamed;

import android.widget.TextView;

final class ViewHolder {
	/**
	 * Primary title for the notification.
	 */
	TextView titleView;

	/**
	 * Start date for the notification.
	 */
	TextView dateView;
}
