package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Views of main layout variant 6 (dark left sliding menu). Fields use MainActivity's names; the variant's click listener compares the clicked view
 * with them by identity. Every field is null until MainActivity assigns it.
 */
public final class SlidingMenuLayoutHolder {

	private Context context;
	public View.OnClickListener clickListener;
	public ViewGroup categoryContainer;
	public SlidingMenu slidingMenu;
	public ImageView backgroundImage;
	public LinearLayout maskLayout;
	public TextView descriptionTitle, descriptionText, categoryLabel;
	public Button advertiserInfoButton;
	public Button facebookButton, twitterButton, instagramButton, linkedInButton;
	public LayoutViews unreadItem, geoItem, shopItem, contactItem, infoItem, registerItem;

	public SlidingMenuLayoutHolder(Context context) {
		this.context = context;
	}
}
