/*
 * Builds a popup menu of action items and shows it next to an anchor view. Each addItem appends an
 * ActionItem to the items list and an inflated row to the tracks container in the same order,
 * giving the row an ItemClickListener that knows its index. show then measures the content, picks
 * a position above or below the anchor that fits, shrinks the scroll view when the content is
 * taller than the room, and chooses an enter animation. Items must be added before show, which
 * relies on BasePopup.prepare finding the content view the constructor sets.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.bridario.packpr2752id4066.R;

public final class QuickActionPopup extends BasePopup implements
	PopupWindow.OnDismissListener {

	/**
	 * Index i here matches the i-th row in tracksContainer and the position given to that row's
	 * click listener.
	 */
	private List<ActionItem> items = new ArrayList<>();
	private LayoutInflater inflater;
	private ViewGroup tracksContainer;
	private int itemCount;
	private int orientation;
	private View rootView;
	/**
	 * Reset by each show and set by ItemClickListener just before it dismisses after a selection.
	 */
	boolean itemClicked;
	private int itemIndex;
	private DismissListener dismissListener;
	/**
	 * 1 to 4 fix the animation to left, right, center or reflect; 5 is what the constructor sets.
	 */
	private int animationStyle;
	/**
	 * 0 means it is taken from the measured content on the next show and kept afterwards.
	 */
	private int popupWidth;
	ItemSelectListener clickListener;
	
	private Context context;

	private ScrollView scrollView;

	/**
	 * Constructor
	 * 
	 * @param ctx
	 *            Context
	 */
	public QuickActionPopup(Context ctx) 
	{
			super(ctx);
			this.popupWidth = 0;
			// Fixed at 1, so the vertical layouts are always the ones used.
			this.orientation = 1;
			this.inflater = ((LayoutInflater)ctx.getSystemService("layout_inflater"));
			// orientation 0 uses the horizontal layouts
			if (this.orientation == 0)
			{
				inflateLayout(R.layout.popup_horizontal);
			}
			else
			{
				inflateLayout(R.layout.popup_vertical);
			}
			// 5 chooses the animation from the anchor's position on screen
			this.animationStyle = 5;
			this.itemIndex = 0;
			this.context = ctx;
	}

	public final ActionItem getItem(int i) 
	{
		return items.get(i);
	}

	private void inflateLayout(int layoutId) 
	{
		this.rootView = this.inflater.inflate(layoutId, null);
		this.tracksContainer = ((ViewGroup)this.rootView.findViewById(R.id.tracks));
		this.scrollView = ((ScrollView)this.rootView.findViewById(R.id.scroller));
		this.rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(this.rootView);
	}

	public final void setClickListener(ItemSelectListener listener)
	{
			this.clickListener = listener;
	}

	public final void addItem(ActionItem action) 
	{
		this.items.add(action);

		String title = action.title;
		Drawable icon = action.icon;

		View itemView;

		if (this.orientation == 0) {
			itemView = this.inflater.inflate(R.layout.action_item_horizontal, null);
		} else {
			itemView = this.inflater.inflate(R.layout.action_item_vertical, null);
		}

		TextView iconView = (TextView)itemView.findViewById(R.id.iv_icon);

		TextView titleView = (TextView)itemView.findViewById(R.id.tv_title);

		titleView.setTypeface(FontApplier.getTypeface(this.context, FontType.ROBOTO_REGULAR));

		if(title != null)
		{
			titleView.setText(title);
			// Titles matching the refresh, organize or search strings get a letter as icon text;
			// the tools typeface is applied to the icon for every titled item.
			if(title.equals(this.context.getResources().getString(R.string.qa_refresh)))
			{
				iconView.setText("L");
			}
			else if(title.equals(this.context.getResources().getString(R.string.qa_organize)))
			{
				iconView.setText("M");
			}
			else if(title.equals(this.context.getResources().getString(R.string.qa_seacrh)))
			{
				iconView.setText("J");
			}
			
			iconView.setTypeface(ConfigUtils.getToolsFont(context));
			
		}
		else
			titleView.setVisibility(View.GONE);

		int position = this.itemIndex;
		int actionId = action.actionId;

		itemView.setFocusable(true);
		itemView.setClickable(true);
		
		itemView.setOnClickListener(new ItemClickListener(this, position, actionId));

		this.tracksContainer.addView(itemView, this.itemCount);
		this.itemIndex += 1;
		this.itemCount += 1;
	}

	public final void show(View anchor)
	{
		int popDownLeft = R.style.Animations_PopDownMenu_Left;
		int popDownCenter = R.style.Animations_PopDownMenu_Center;
		prepare();
		this.itemClicked = false;

		int[] location = new int[2];

		anchor.getLocationOnScreen(location);

		Rect anchorRect = new Rect(location[0], location[1], location[0]
				+ anchor.getWidth(), location[1] + anchor.getHeight());

		this.rootView.measure(-2, -2);

		int rootHeight = this.rootView.getMeasuredHeight();

		if (this.popupWidth == 0)
			this.popupWidth = this.rootView.getMeasuredWidth();

		int displayScreenWidth = this.windowManager.getDefaultDisplay()
				.getWidth();
		int displayScreenHeight = this.windowManager.getDefaultDisplay()
				.getHeight();

		int xPosition;

		// Overflowing the right edge right-aligns the popup with the anchor: screen 1080, anchor
		// left 900 and width 100, popup 300 gives 900 - (300 - 100) = 700, clamped at 0 for very
		// wide popups.
		if (anchorRect.left + this.popupWidth > displayScreenWidth) {
			xPosition = anchorRect.left - (this.popupWidth - anchor.getWidth());
			if (xPosition < 0)
				xPosition = 0;
		} else if (anchor.getWidth() > this.popupWidth) {
			// An anchor wider than the popup centers the popup under it; otherwise their left
			// edges align.
			xPosition = anchorRect.centerX() - this.popupWidth / 2;
		} else {
			xPosition = anchorRect.left;
		}

		int anchoReferencia = anchorRect.top;
		int spaceBelow = displayScreenHeight - anchorRect.bottom;

		// 1 when the popup is shown above the anchor
		int onTop = 0;
		// Shown above when the space over the anchor's top exceeds the space under its bottom.
		if (anchoReferencia > spaceBelow)
			onTop = 1;
		int yPosition;
		if (onTop != 0)
			if (rootHeight > anchoReferencia) {
				// Too tall for the space above: placed 15 pixels from the top and its scroll view
				// limited to the anchor's top minus the anchor's height.
				yPosition = 15;
				ViewGroup.LayoutParams topLayoutParams = this.scrollView
						.getLayoutParams();
				topLayoutParams.height = (anchoReferencia - anchor
						.getHeight());
			} else {
				yPosition = anchorRect.top - rootHeight;
			}
		else {
			yPosition = anchorRect.bottom;
			// Below the anchor, the scroll view is cut to the remaining space when the content is
			// taller.
			if (rootHeight > spaceBelow) {
				ViewGroup.LayoutParams bottomLayoutParams = this.scrollView
						.getLayoutParams();
				bottomLayoutParams.height = spaceBelow;
			}
		}

		int anchorCenterX = 0 + anchorRect.centerX();
		int animStyle;
		switch (this.animationStyle) {
		case 1:
			animStyle = onTop != 0 ? R.style.Animations_PopUpMenu_Left : popDownLeft;
			this.popupWindow.setAnimationStyle(animStyle);
			break;
		case 2:
			animStyle = onTop != 0 ? R.style.Animations_PopUpMenu_Right
					: R.style.Animations_PopDownMenu_Right;
			this.popupWindow.setAnimationStyle(animStyle);
			break;
		case 3:
			animStyle = onTop != 0 ? R.style.Animations_PopUpMenu_Center : popDownCenter;
			this.popupWindow.setAnimationStyle(animStyle);
			break;
		case 4:
			animStyle = onTop != 0 ? R.style.Animations_PopUpMenu_Reflect
					: R.style.Animations_PopDownMenu_Reflect;
			this.popupWindow.setAnimationStyle(animStyle);
			break;
		case 5:
			// Splits the screen width into quarters: with width 1080, anchor centers up to 270 use
			// the left animations, 271 to 809 the center ones, and 810 or more the right ones.
			if (anchorCenterX <= displayScreenWidth / 4) {
				animStyle = onTop != 0 ? R.style.Animations_PopUpMenu_Left : popDownLeft;
				this.popupWindow.setAnimationStyle(animStyle);
				break;
			} else if (anchorCenterX > displayScreenWidth / 4
					&& anchorCenterX < displayScreenWidth / 4 * 3) {
				animStyle = onTop != 0 ? R.style.Animations_PopUpMenu_Center : popDownCenter;
				this.popupWindow.setAnimationStyle(animStyle);
				break;
			} else {
				animStyle = onTop != 0 ? R.style.Animations_PopUpMenu_Right
						: R.style.Animations_PopDownMenu_Right;
				this.popupWindow.setAnimationStyle(animStyle);
			}
		}

		this.popupWindow.showAtLocation(anchor, 0, xPosition, yPosition);
	}

	public final void onDismiss() 
	{
		if(!itemClicked && dismissListener != null)
		{
			DismissListener listener = dismissListener;
		}
	}
	
}
