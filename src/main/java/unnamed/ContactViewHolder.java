/*
 * Holds the views of one contact row, stored as the row's tag, so createRowView can rebind a
 * recycled row without looking up its views again.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ContactViewHolder {
	final ContactListAdapter adapter;
	TextView avatarText;
	ImageView platformIcon;
	ImageView bannedIcon;
	TextView nameText;
	TextView emailText;
	RelativeLayout messageContainer;
	TextView infoText;
		
	ContactViewHolder(ContactListAdapter adapter) {
		this.adapter = adapter;
	}
}
