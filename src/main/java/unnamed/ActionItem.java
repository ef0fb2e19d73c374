/*
 * Holds one quick-action entry's icon, title and action id, plus keepOpen, which stops a click
 * from dismissing the popup.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public final class ActionItem {

	Drawable icon;
	String title;
	int actionId;
	boolean keepOpen;

	/**
	 * Constructor
	 */
	public ActionItem() 
	{
		actionId = -1;
	}

	/**
	 * Constructor
	 */
	public ActionItem(int id, String text, Drawable image) 
	{
		actionId = -1;
		title = text;
		icon = image;
		actionId = id;
	}
}
