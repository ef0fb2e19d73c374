/*
 * View holder stored as a conversation row's tag that caches the row's child views; the adapter
 * fills messageText and avatarText with the same view.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ConversationRowHolder {
	final ChatConversationsAdapter owner;
	RelativeLayout rowContainer;
	TextView avatarText;
	ImageView platformIcon;
	TextView nameText;
	TextView emailText;
	TextView messageText;
	TextView unreadBadge;
	TextView timeText;

	ConversationRowHolder(ChatConversationsAdapter cca) {
		owner = cca;
	}
}
