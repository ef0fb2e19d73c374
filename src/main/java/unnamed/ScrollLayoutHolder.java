package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Holds the views of a scrolling layout: the ScrollView, logos, six relative panels and five
 * tree-node items. Every field is public and null until assigned.
 */
public final class ScrollLayoutHolder
{
	private Context context;
	public ViewGroup container;
	public ScrollView scrollView;
	public ImageView logoA;
	public TextView titleText;
	public ImageView logoB;
	public ImageView logoC;
	public TextView textA;
	public TextView textB;
	public RelativeLayout panelA;
	public RelativeLayout panelB;
	public RelativeLayout panelC;
	public RelativeLayout panelD;
	public RelativeLayout panelE;
	public RelativeLayout panelF;
	public View view;
	public LinearLayout linearLayoutA;
	public LinearLayout linearLayoutB;
	public View.OnClickListener clickListener;
	public BaseTreeNodeView itemA;
	public BaseTreeNodeView itemB;
	public BaseTreeNodeView itemC;
	public BaseTreeNodeView itemD;
	public BaseTreeNodeView itemE;
	
	public ScrollLayoutHolder(Context context)
	{
		this.context = context;
	}
}
