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
 * Views of main layout variant 4 (two-column tile grid; pages is the tree level on screen, its parent the target of the back tile and key). Fields use MainActivity's names; the variant's click listener compares the clicked view
 * with them by identity. Every field is null until MainActivity assigns it.
 */
public final class DetailViewHolder {

	private Context context;
	public View.OnClickListener clickListener;
	public ViewGroup categoryContainer;
	public TreeNode<Category> pages;
	public ImageView logoImage, backgroundImage;
	public TextView appNameText;
	public View contactButton, unreadButton, registerButton, geoButton, shopButton, profileButton;
	public View facebookButton, twitterButton, instagramButton, linkedInButton;

	public DetailViewHolder(Context context) {
		this.context = context;
	}

	public static View getPanelA(DetailViewHolder h) {
		return h.contactButton;
	}

	public static View getPanelB(DetailViewHolder h) {
		return h.unreadButton;
	}

	public static View getPanelC(DetailViewHolder h) {
		return h.registerButton;
	}

	public static View getPanelD(DetailViewHolder h) {
		return h.geoButton;
	}

	public static View getPanelE(DetailViewHolder h) {
		return h.facebookButton;
	}

	public static View getPanelF(DetailViewHolder h) {
		return h.shopButton;
	}

	public static View getPanelG(DetailViewHolder h) {
		return h.profileButton;
	}

	public static View getPanelH(DetailViewHolder h) {
		return h.twitterButton;
	}

	public static View getPanelI(DetailViewHolder h) {
		return h.instagramButton;
	}

	public static View getPanelJ(DetailViewHolder h) {
		return h.linkedInButton;
	}

	public static View.OnClickListener getClickListener(DetailViewHolder h) {
		return h.clickListener;
	}
}
