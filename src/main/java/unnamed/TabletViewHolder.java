/*
 * Holds the same public view fields as MainViewHolder except the scroll view. They are filled in
 * by the code that builds the tablet menu, and the constructor only keeps the context.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class TabletViewHolder
{
	private Context context;
	public TextView messageView;
	public BaseTreeNodeView firstButton;
	public BaseTreeNodeView secondButton;
	public BaseTreeNodeView thirdButton;
	public BaseTreeNodeView fourthButton;
	public BaseTreeNodeView fifthButton;
	public LinearLayout layout;
	public LinearLayout contentLayout;
	public View.OnClickListener clickListener;
	public TextView titleView;
  
	public TabletViewHolder(Context context)
	{
		this.context = context;
	}
}
