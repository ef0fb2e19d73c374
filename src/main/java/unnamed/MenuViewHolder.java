package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of main layout variant 2 (list with social buttons). Fields use MainActivity's names; the variant's click listener compares the clicked view
 * with them by identity. Every field is null until MainActivity assigns it.
 */
public final class MenuViewHolder {

	private Context context;
	public View.OnClickListener clickListener;
	public ViewGroup categoryContainer;
	public TextView titleText;
	public ImageView backgroundImage;
	public Button facebookButton, twitterButton, instagramButton, linkedInButton;
	public LayoutViews unreadItem, geoItem, shopItem, contactItem, infoItem, registerItem;

	public MenuViewHolder(Context context) {
		this.context = context;
	}

	public static Button getConfirmButton(MenuViewHolder h) {
		return h.instagramButton;
	}

	public static Button getCancelButton(MenuViewHolder h) {
		return h.linkedInButton;
	}

	public static View.OnClickListener getClickListener(MenuViewHolder h) {
		return h.clickListener;
	}

	public static ViewGroup getContainer(MenuViewHolder h) {
		return h.categoryContainer;
	}
}
