/*
 * View holder that the contacts adapter stores as a row's tag, caching the row's child views so
 * recycled rows are rebound without new lookups.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ContactRowHolder {
	final ChatContactsAdapter owner;
	RelativeLayout rowContainer;
	TextView avatarText;
	ImageView platformIcon;
	ImageView bannedIcon;
	TextView nameText;
	TextView emailText;
	TextView infoText;

	ContactRowHolder(ChatContactsAdapter cca) {
		owner = cca;
	}
}
