/*
 * On a quick-action click, passes the item's action id to the popup's listener if one is set, then
 * dismisses the popup unless that item is marked keepOpen.
 */
package unnamed;

import android.view.View;

final class ItemClickListener implements View.OnClickListener{

	final int position;
	final int actionId;
	final QuickActionPopup popup;

	ItemClickListener(QuickActionPopup quickActionPopup, int itemPosition, int itemActionId) {
		popup = quickActionPopup;

		position = itemPosition;
		actionId = itemActionId;
	}

	public final void onClick(View view) 
	{
		if(popup.clickListener != null)
			popup.clickListener.onItemSelected(actionId);

		if(!popup.getItem(position).keepOpen)
		{
			popup.itemClicked = true;
			popup.dismiss();
		}
	}
}
