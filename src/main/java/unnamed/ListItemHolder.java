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
 * Views of main layout variant 8 (three-column grid with static rows; pages is the tree level on screen). Fields use MainActivity's names; the variant's click listener compares the clicked view
 * with them by identity. Every field is null until MainActivity assigns it.
 */
public final class ListItemHolder {

	private Context context;
	public View.OnClickListener clickListener;
	public ViewGroup categoryContainer;
	public TreeNode<Category> pages;
	public ImageView backgroundImage;
	public TextView appNameText, backIcon, backText;
	public LinearLayout backLayout, staticLayout1, staticLayout2, staticLayout3;
	public View contactButton, unreadButton, registerButton, geoButton, shopButton, profileButton;
	public TextView facebookText, twitterText, instagramText, linkedInText;

	public ListItemHolder(Context context) {
		this.context = context;
	}
}
