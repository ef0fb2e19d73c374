package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.emilsjolander.components.StickyScrollViewItems.StickyScrollView;

/**
 * Views of main layout variant 7 (sticky scroll header). Fields use MainActivity's names; the variant's click listener compares the clicked view
 * with them by identity. Every field is null until MainActivity assigns it.
 */
public final class ScrollLayoutHolder {

	private Context context;
	public View.OnClickListener clickListener;
	public ViewGroup categoryContainer;
	public StickyScrollView scrollView;
	public ImageView footerImage, backgroundImage, homeImage;
	public LinearLayout appInfoLayout, auxiliaryLayout;
	public RelativeLayout headerLayout;
	public View overlayView;
	public TextView appNameText, infoText, registerText;
	public RelativeLayout facebookButton, twitterButton, instagramButton, linkedInButton, registerButton;
	public LayoutViews unreadItem, geoItem, shopItem, contactItem, infoItem, registerItem;

	public ScrollLayoutHolder(Context context) {
		this.context = context;
	}
}
