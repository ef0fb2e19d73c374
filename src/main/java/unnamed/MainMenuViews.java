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
 * Views of main layout variant 10 (pull-down menu; categoriesLayout is the panel that opens). Fields use MainActivity's names; the variant's click listener compares the clicked view
 * with them by identity. Every field is null until MainActivity assigns it.
 */
public final class MainMenuViews {

	public Context context;
	public View.OnClickListener clickListener;
	public ViewGroup categoryContainer;
	public ImageView logoImage, alphaImage;
	public View overlayView;
	public LinearLayout menuLayout, categoriesLayout, separatorLayout, menuWithCategoriesLayout;
	public TextView pullDownText, descriptionTitle, descriptionText, menuText;
	public Button advertiserInfoButton;
	public Button facebookButton, twitterButton, instagramButton, linkedInButton;
	public LayoutViews unreadItem, geoItem, shopItem, contactItem, infoItem, registerItem;

	public MainMenuViews(Context context) {
		this.context = context;
	}
}
