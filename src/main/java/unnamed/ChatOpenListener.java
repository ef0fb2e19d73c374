/*
 * Handles a tap on a contact row's info text. It starts FetchProfileTask with the contact's name,
 * device id, banned flag and platform, using the adapter's context. It then stores the row's
 * avatar color in the static ChatActivity.contactColor.
 */
package unnamed;

import android.view.View;

import net.bridario.core.v2.chat.ChatActivity;

final class ChatOpenListener implements View.OnClickListener{

	final int color;
	final ContactListAdapter adapter;
	final ChatUser contact;
	
	ChatOpenListener(ContactListAdapter adapter, ChatUser contact, int color) {
		this.adapter = adapter;
		this.contact = contact;
		this.color = color;
	}
	
	@Override
	public final void onClick(View v) {
	   	String name = contact.getName();
    	String idUserDevice = contact.getUserDeviceId();
    	String banned = contact.getBanned();
    	String platform = contact.getPlatform();
		new FetchProfileTask(adapter.context, name, idUserDevice, banned, platform).execute(new String[0]);
		ChatActivity.contactColor = this.color;
	}

}
