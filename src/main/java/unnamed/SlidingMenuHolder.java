package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Groups the views of a layout built around a SlidingMenu: labels, three rows, six tree-node items
 * and the shared click listener. There are no accessors, so callers read the public fields
 * directly, and each one is null until set.
 */
public final class SlidingMenuHolder
{
	private Context context;
	public ViewGroup container;
	public SlidingMenu slidingMenu;
	public ImageView logoImage; 
	public TextView titleText;
	public View divider;
	public TextView labelA;
	public TextView labelB;
	public TextView labelC;
	public TextView labelD;
	public TextView labelE;
	public TextView labelF;
	public TextView labelG;
	public LinearLayout rowA;
	public TextView labelH;
	public TextView labelI;
	public LinearLayout rowB;
	public TextView labelJ;
	public TextView labelK;
	public LinearLayout rowC;
	public TextView labelL;
	public TextView labelM;
	public View.OnClickListener clickListener;
	public BaseTreeNodeView itemA;
	public BaseTreeNodeView itemB;
	public BaseTreeNodeView itemC;
	public BaseTreeNodeView itemD;
	public BaseTreeNodeView itemE;
	public BaseTreeNodeView itemF;
	
	public SlidingMenuHolder(Context context)
	{
		this.context = context;
	}
}
