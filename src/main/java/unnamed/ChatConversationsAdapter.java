/*
 * Adapter for the list of recent conversations, one ChatUser per row. Each row shows the name,
 * surname, avatar colour, platform icon, the relative time of the last message and an unread count
 * badge. createRowView recycles rows through ConversationRowHolder tags, and a tap goes through
 * ConversationClickListener2 to openChatRoom. openChatRoom lets a ChatActivity host open the room
 * itself; any other host is given a fragment as a MainActivityTablet.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cuubonandroid.sugaredlistanimations.SpeedScrollListener;

import java.util.Calendar;
import java.util.List;

import net.bridario.core.v2.chat.ChatActivity;
import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.core.v2.tablet.chat.fragments.ChatRoomFragmentTablet;
import net.bridario.packpr2752id4066.R;

public final class ChatConversationsAdapter extends AnimatedBaseAdapter {
	private Handler handler = new Handler();

	private final Context context;
	private final List<ChatUser> contacts;

	public ChatConversationsAdapter(Activity context,
			SpeedScrollListener scrollListener, List<ChatUser> items) {
		super(context, scrollListener, items);
		this.context = context;
		contacts = items;
	}

	@Override
	public final View createRowView(final int i, View rowView, ViewGroup viewGroup) {
		ConversationRowHolder rowHolder;
		final ChatUser contact = (ChatUser) this.getItem(i);

		// A row is inflated when there is none to recycle or its tag is not a
		// ConversationRowHolder, so views from another row layout are never rebound.
		if (rowView == null || !(rowView.getTag() instanceof ConversationRowHolder)) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.chat_last_conversations_row_tablet, viewGroup,
					false);

			rowHolder = new ConversationRowHolder(this);
			final View row = rowView.findViewById(R.id.layMessageContainer);
			rowHolder.avatarText = (TextView) rowView
					.findViewById(R.id.txtContactImage);
			rowHolder.avatarText.setTypeface(ConfigUtils
					.getCategoriesFont(context));
			rowHolder.platformIcon = (ImageView) rowView
					.findViewById(R.id.imgPlatform);
			rowHolder.nameText = (TextView) rowView
					.findViewById(R.id.txtContactName);
			rowHolder.emailText = (TextView) rowView
					.findViewById(R.id.txtContactEmail);
			rowHolder.rowContainer = (RelativeLayout) rowView
					.findViewById(R.id.layMessageContainer);
			// messageText points at the same txtContactImage view as avatarText, so the unread
			// check further down sets that view's final text colour.
			rowHolder.messageText = (TextView) rowView
					.findViewById(R.id.txtContactImage);
			rowHolder.messageText
					.setTypeface(ConfigUtils.getCategoriesFont(context));
			rowHolder.unreadBadge = (TextView) rowView
					.findViewById(R.id.txtNumMessage);
			rowHolder.timeText = (TextView) rowView
					.findViewById(R.id.txtTimeAgo);

			rowView.setTag(rowHolder);
		} else
			rowHolder = (ConversationRowHolder) rowView.getTag();

		rowHolder.nameText.setText(contact.getName());
		rowHolder.emailText.setText(contact.getSurname());

		// timeAgo
		Calendar calendar = Calendar.getInstance();
		long timeResult = 0;
		String timeCreated = contact.getLastMsgTime();
		// A last-message time of "0" means there is none; timeResult then stays 0 and is passed to
		// TimeAgoFormatter unchanged.
		if (!timeCreated.equals("0")) {
			// The fixed character offsets expect year, month, day, hour, minute and second with
			// one separator between fields: characters 0-3, 5-6, 8-9, 11-12, 14-15 and 17-18. A
			// shorter string throws StringIndexOutOfBoundsException, and a non-digit field throws
			// NumberFormatException.
			int year = Integer.valueOf(timeCreated.substring(0, 4));
			int month = Integer.valueOf(timeCreated.substring(5, 7));
			int day = Integer.valueOf(timeCreated.substring(8, 10));
			int hour = Integer.valueOf(timeCreated.substring(11, 13));
			int minute = Integer.valueOf(timeCreated.substring(14, 16));
			int second = Integer.valueOf(timeCreated.substring(17, 19));

			// Calendar months are zero-based, hence month - 1. The time is read in the device's
			// default time zone, and milliseconds keep the value from getInstance() because set
			// does not clear them.
			calendar.set(year, month - 1, day, hour, minute, second);

			timeResult = calendar.getTimeInMillis();
		}

		rowHolder.timeText.setText(TimeAgoFormatter.formatElapsed(timeResult, context));

		int color = 0;

		// The category must match an AvatarColor constant name exactly, or valueOf throws.
		AvatarColor c = AvatarColor.valueOf(contact.getCategory());

		switch (c) {
		case RED:
			color = Color.parseColor("#f44236");
			break;
		case BROWN:
			color = Color.parseColor("#785448");
			break;
		case ORANGE:
			color = Color.parseColor("#fd5621");
			break;
		case LIGHTBLUE:
			color = Color.parseColor("#29b4f4");
			break;
		case LIGHTGREEN:
			color = Color.parseColor("#8cc24a");
			break;
		case PURPLE:
			color = Color.parseColor("#a24cb1");
			break;
		case PINK:
			color = Color.parseColor("#ea467e");
			break;
		case YELLOW:
			color = Color.parseColor("#ffa626");
			break;
		case DARKGREEN:
			color = Color.parseColor("#4cb050");
			break;
		case DARKBLUE:
			color = Color.parseColor("#5167e6");
			break;
		default:
			color = Color.parseColor("");
			break;
		}

		rowHolder.avatarText.setTextColor(color);

		if (contact.getPlatform()
				.equals(context.getResources().getString(R.string.android)))
			rowHolder.platformIcon.setImageResource(R.drawable.user_android);
		else
			rowHolder.platformIcon.setImageResource(R.drawable.user_apple);

		// With unread messages the glyph takes the category colour and the badge shows the count.
		// Otherwise the glyph uses the read colour and the badge is hidden but keeps its space.
		if (contact.getUnreadCount() > 0) {
			rowHolder.messageText.setTextColor(color);
			rowHolder.unreadBadge.setVisibility(View.VISIBLE);
			rowHolder.unreadBadge.setText(String.valueOf(contact
					.getUnreadCount()));
		} else {
			rowHolder.messageText.setTextColor(context.getResources().getColor(
					R.color.chat_readed_msg));
			rowHolder.unreadBadge.setVisibility(View.INVISIBLE);
		}

		// The listener is replaced on every bind, so a recycled row always opens its current
		// conversation.
		rowHolder.rowContainer
				.setOnClickListener(new ConversationClickListener2(this, contact));

		return rowView;
	}
	
	public final void openChatRoom(String idUserDevice, String contactName) {
		// En el movil la lista vive en ChatActivity, que abre la sala en su propio contenedor
		if (context instanceof ChatActivity) {
			((ChatActivity) context).openRoom(idUserDevice, contactName);
			return;
		}
		// Outside ChatActivity the context is cast to MainActivityTablet, so any other host throws
		// ClassCastException. NavigationState records the tag before the fragment is shown.
		String fragmentTag = "chat_main_fragment,roomFragment";

		Bundle bundle = new Bundle();
		bundle.putString("id_user_device", idUserDevice);
		bundle.putString("userName", contactName);
		bundle.putBoolean("viaPush", false);
		bundle.putString("id_fragment", fragmentTag);

		ChatRoomFragmentTablet fragment = new ChatRoomFragmentTablet();

		fragment.setArguments(bundle);

		NavigationState.currentFragmentTag = fragmentTag;

		((MainActivityTablet) context).showFragment(fragment);
	}
}
