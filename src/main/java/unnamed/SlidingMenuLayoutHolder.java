package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Holds the SlidingMenu, text views, five buttons and six tree-node items of one layout. The
 * fields are public without accessors and stay null until a caller assigns them.
 */
public final class SlidingMenuLayoutHolder
{
	private Context context;
	public ViewGroup container;
	public SlidingMenu slidingMenu;
	public ImageView iconImage;
	public TextView titleText;
	public TextView textA;
	public TextView textB;
	public LinearLayout row;
	public Button button1;
	public Button button2;
	public Button button3;
	public Button button4;
	public Button button5;
	public View.OnClickListener clickListener;
	public BaseTreeNodeView itemA;
	public BaseTreeNodeView itemB;
	public BaseTreeNodeView itemC;
	public BaseTreeNodeView itemD;
	public BaseTreeNodeView itemE;
	public BaseTreeNodeView itemF;
	
	public SlidingMenuLayoutHolder(Context context)
	{
		this.context = context;
	}
}
