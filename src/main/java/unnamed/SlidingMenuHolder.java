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
 * Views of main layout variant 5 (left sliding menu with contact rows). Fields use MainActivity's names; the variant's click listener compares the clicked view
 * with them by identity. Every field is null until MainActivity assigns it.
 */
public final class SlidingMenuHolder {

	private Context context;
	public View.OnClickListener clickListener;
	public ViewGroup categoryContainer;
	public SlidingMenu slidingMenu;
	public ImageView headerImage;
	public View separator;
	public TextView appNameText, appDescText, appInfoText, categoryButton;
	public TextView facebookText, twitterText, instagramText, linkedInText;
	public LinearLayout phoneLayout, mailLayout, webLayout;
	public TextView phoneIcon, phoneText, mailIcon, mailText, webIcon, webText;
	public LayoutViews unreadItem, geoItem, shopItem, contactItem, infoItem, registerItem;

	public SlidingMenuHolder(Context context) {
		this.context = context;
	}
}
