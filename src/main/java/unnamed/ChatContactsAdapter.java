/*
 * Adapter for the tablet contact list that fills one row per ChatUser. createRowView inflates or
 * recycles a row, caches its child views in a ContactRowHolder and binds the name, surname, avatar
 * colour and glyph, platform icon and banned marker. Tapping the row goes through
 * ChatOpenClickListener to openChatRoom, which hands a chat room fragment to the host
 * MainActivityTablet. Tapping the info text starts a profile load through ProfileClickListener,
 * carrying the row's colour. The constructor also initialises the shared ImageLoader and builds
 * the image display options.
 */
package unnamed;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cuubonandroid.sugaredlistanimations.SpeedScrollListener;

import java.util.List;

import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.core.v2.tablet.chat.fragments.ChatRoomFragmentTablet;
import net.bridario.packpr2752id4066.R;

public final class ChatContactsAdapter extends AnimatedBaseAdapter {
	final Context context;
	DisplayImageOptions imageOptions;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public ChatContactsAdapter(Activity context,
			SpeedScrollListener scrollListener, List<ChatUser> items) {
		super(context, scrollListener, items);
		this.context = context;

		this.imageLoader.init(ImageLoaderConfiguration.createDefault(this.context));

		// DISPLAY IMAGE OPTIONS
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageOnLoading(R.drawable.ic_launcher_app);
		builder.showImageOnFail(R.drawable.default_img);
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.considerExifParams(true);

		// RGB_565 decodes bitmaps at two bytes per pixel instead of four, which halves memory use
		// at the cost of alpha and colour depth.
		this.imageOptions = builder.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer())
				.build();
	}

	@Override
	public final View createRowView(final int i, View rowView, ViewGroup viewGroup) {
		final ContactRowHolder rowHolder;
		final ChatUser contact = (ChatUser) this.getItem(i);

		// A new row is inflated when there is nothing to recycle or when the recycled view's tag
		// is not a ContactRowHolder, so a view built for another layout is never rebound here.
		if (rowView == null || !(rowView.getTag() instanceof ContactRowHolder)) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.chat_contact_tablet_row, viewGroup,
					false);

			rowHolder = new ContactRowHolder(this);
			
			final View row = rowView.findViewById(R.id.rootNode);
			rowHolder.rowContainer = (RelativeLayout) rowView
					.findViewById(R.id.layMessageContainer);
			rowHolder.avatarText = (TextView) rowView
					.findViewById(R.id.txtContactImage);
			rowHolder.avatarText.setTypeface(ConfigUtils
					.getCategoriesFont(context));
			rowHolder.platformIcon = (ImageView) rowView
					.findViewById(R.id.imgPlatform);
			rowHolder.bannedIcon = (ImageView) rowView
					.findViewById(R.id.txtBannedImage);
			rowHolder.nameText = (TextView) rowView
					.findViewById(R.id.txtContactName);
			rowHolder.emailText = (TextView) rowView
					.findViewById(R.id.txtContactEmail);
			rowHolder.infoText = (TextView) rowView
					.findViewById(R.id.txtInfoContact);
			rowHolder.infoText
					.setTypeface(ConfigUtils.getCategoriesFont(context));

			// Storing the holder as the tag lets a recycled row skip every findViewById lookup on
			// later binds.
			rowView.setTag(rowHolder);
		} else
			rowHolder = (ContactRowHolder) rowView.getTag();

		rowHolder.nameText.setText(contact.getName());
		rowHolder.emailText.setText(contact.getSurname());

		int color = 0;

		// The category string must match an AvatarColor constant name exactly; otherwise valueOf
		// throws IllegalArgumentException, and it throws NullPointerException for null.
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
		// A new listener is attached on every bind, so a recycled row always carries its current
		// contact and that contact's colour.
		rowHolder.infoText.setOnClickListener(new ProfileClickListener(this,
				contact, color));

		// Any platform value other than the localized android string gets the Apple icon.
		if (contact.getPlatform()
				.equals(context.getResources().getString(R.string.android)))
			rowHolder.platformIcon.setImageResource(R.drawable.user_android);
		else
			rowHolder.platformIcon.setImageResource(R.drawable.user_apple);
		// Both glyphs are drawn with the categories font, which was applied to avatarText when the
		// row was inflated.
		if (contact.getGenre().equals(context.getResources().getString(R.string.hombre)))
			rowHolder.avatarText.setText("¡");
		else if (contact.getGenre().equals(
				context.getResources().getString(R.string.mujer)))
			rowHolder.avatarText.setText("¢");

		rowHolder.rowContainer
				.setOnClickListener(new ChatOpenClickListener(this, contact));

		// Any banned value other than "0" shows the marker; INVISIBLE keeps the icon's space, so
		// the row layout does not shift between contacts.
		if (!contact.getBanned().equals("0"))
			rowHolder.bannedIcon.setVisibility(ImageView.VISIBLE);
		else {
			rowHolder.bannedIcon.setVisibility(ImageView.INVISIBLE);
		}

		return rowView;
	}
	
	/**
	 * Fills the ChatRoomFragmentTablet arguments with the device id, the display name, viaPush
	 * false and the fragment tag, records the tag in NavigationState and then asks the host to
	 * show the fragment. The context must be a MainActivityTablet, or the cast throws
	 * ClassCastException.
	 */
	public final void openChatRoom(String idUserDevice, String contactName) {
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
