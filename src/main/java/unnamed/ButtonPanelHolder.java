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
 * Views of main layout variant 9 (slide-in list). Fields use MainActivity's names; the variant's click listener compares the clicked view
 * with them by identity. Every field is null until MainActivity assigns it.
 */
public final class ButtonPanelHolder {

	private Context context;
	public View.OnClickListener clickListener;
	public ViewGroup categoryContainer;
	public ImageView backgroundImage;
	public View colorBand;
	public LinearLayout menuLayout;
	public TextView menuText, titleText;
	public Button facebookButton, twitterButton, instagramButton, linkedInButton;
	public LayoutViews unreadItem, geoItem, shopItem, contactItem, infoItem, registerItem;

	public ButtonPanelHolder(Context context) {
		this.context = context;
	}
}
