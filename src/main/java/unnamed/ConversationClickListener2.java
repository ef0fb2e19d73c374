/*
 * Click listener for a conversation row. It keeps the ChatUser bound with the row and, on tap,
 * passes that user's device id and name to ChatConversationsAdapter.openChatRoom.
 */
package unnamed;

import android.view.View;

final class ConversationClickListener2 implements View.OnClickListener {
	final ChatConversationsAdapter owner;
	final ChatUser conversation;

	ConversationClickListener2(ChatConversationsAdapter cca, ChatUser chatUser) {
		owner = cca;
		conversation = chatUser;
	}

	@Override
	public final void onClick(View arg0) {
		String idUserDevice = conversation.getUserDeviceId();
		String contactName = conversation.getName();
		owner.openChatRoom(idUserDevice, contactName);
	}
}
