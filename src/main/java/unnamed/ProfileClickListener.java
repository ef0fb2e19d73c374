/*
 * Click listener for a contact's info text that captures the contact and the avatar colour
 * computed at bind time.
 */
package unnamed;

import android.view.View;

final class ProfileClickListener implements View.OnClickListener {
	final ChatContactsAdapter owner;
	final ChatUser contact;
	final int color;

	ProfileClickListener(ChatContactsAdapter cca, ChatUser chatUser, int color) {
		owner = cca;
		contact = chatUser;
		this.color = color;
	}

	@Override
	public final void onClick(View arg0) {
		String userName = contact.getName();
		String idUserDevice = contact.getUserDeviceId();
		String isBanned = contact.getBanned();
		String platform = contact.getPlatform();
		// Passing owner.context makes the task's progress dialog and profile fragment appear in
		// the adapter's activity; the banned flag and platform are passed on to the profile
		// screen.
		new ProfileLoadTask(owner.context, userName, idUserDevice, isBanned,
				platform, color).execute(new String[0]);
	}
}
