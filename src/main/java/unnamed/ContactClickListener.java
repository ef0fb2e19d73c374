/*
 * Handles a tap on a contact row's message container. It sets the static
 * ChatActivity.contactListPending flag and opens that contact's room, so the adapter's context
 * must be a ChatActivity.
 */
package unnamed;

import android.view.View;

import net.bridario.core.v2.chat.ChatActivity;

final class ContactClickListener implements View.OnClickListener{

	final ContactListAdapter adapter;
	final ChatUser contact;
	
	ContactClickListener(ContactListAdapter adapter, ChatUser contact) {
		this.adapter = adapter;
		this.contact = contact;
	}
	
	@Override
	public final void onClick(View v) {
		String idUserDevice = contact.getUserDeviceId();
    	String name = contact.getName();
    	ChatActivity.contactListPending = true;
		((ChatActivity)adapter.context).openRoom(idUserDevice, name);
	}

}
