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
 * Views of main layout variant 3 (list over a translucent frame). Fields use MainActivity's names; the variant's click listener compares the clicked view
 * with them by identity. Every field is null until MainActivity assigns it.
 */
public final class GridViewHolder {

	private Context context;
	public View.OnClickListener clickListener;
	public ViewGroup categoryContainer;
	public ImageView backgroundImage;
	public ImageView facebookButton, twitterButton, instagramButton, linkedInButton;
	public LayoutViews unreadItem, geoItem, shopItem, contactItem, infoItem, registerItem;

	public GridViewHolder(Context context) {
		this.context = context;
	}

	public static ImageView getIconImage(GridViewHolder h) {
		return h.facebookButton;
	}

	public static ImageView getAvatarImage(GridViewHolder h) {
		return h.twitterButton;
	}

	public static ImageView getThumbImage(GridViewHolder h) {
		return h.instagramButton;
	}

	public static ImageView getBannerImage(GridViewHolder h) {
		return h.linkedInButton;
	}

	public static View.OnClickListener getClickListener(GridViewHolder h) {
		return h.clickListener;
	}

	public static ViewGroup getContainer(GridViewHolder h) {
		return h.categoryContainer;
	}
}
