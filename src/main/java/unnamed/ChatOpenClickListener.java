/*
 * Click listener that captures one contact when its row is bound and, on tap, opens that contact's
 * chat room through the owning ChatContactsAdapter using the contact's device id and name.
 */
package unnamed;

import android.view.View;

final class ChatOpenClickListener implements View.OnClickListener {
	final ChatContactsAdapter owner;
	final ChatUser contact;

	ChatOpenClickListener(ChatContactsAdapter cca, ChatUser chatUser) {
		owner = cca;
		contact = chatUser;
	}

	@Override
	public final void onClick(View arg0) {
		String idUserDevice = contact.getUserDeviceId();
		String contactName = contact.getName();
		owner.openChatRoom(idUserDevice, contactName);
	}
}
