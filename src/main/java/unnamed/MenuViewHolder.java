package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of one menu layout so callers can reach them without looking each one up again.
 * Every view field is null until a caller assigns it.
 */
public final class MenuViewHolder
{
	private Context context;
	public ViewGroup container;  
	public View.OnClickListener clickListener;
	public TextView titleText; 
	public ImageView logoImage;
	public Button confirmButton;
	public Button cancelButton;
	public Button backButton;
	public Button nextButton;
	public BaseTreeNodeView menuItem1;
	public BaseTreeNodeView menuItem2;
	public BaseTreeNodeView menuItem3;
	public BaseTreeNodeView menuItem4;
	public BaseTreeNodeView menuItem5;
	public BaseTreeNodeView menuItem6;
	
	public MenuViewHolder(Context context)
	{
		this.context = context;
	}
	
	/**
	 * The static getters only return the field as stored, so an unassigned view comes back null. A
	 * null holder throws NullPointerException.
	 */
	public static Button getConfirmButton(MenuViewHolder viewHolder) {
		return viewHolder.confirmButton;
	}

	public static Button getCancelButton(MenuViewHolder viewHolder) {
		return viewHolder.cancelButton;
	}
	
	public static View.OnClickListener getClickListener(MenuViewHolder viewHolder) {
		return viewHolder.clickListener;
	}

	public static ViewGroup getContainer(MenuViewHolder viewHolder) {
		return viewHolder.container;
	}
}
