package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds a panel's title, image, four buttons and six tree-node items with their click listener.
 * The fields are public, with no accessors, and null until assigned.
 */
public final class ButtonPanelHolder
{
	private Context context;
	public ViewGroup container;
	public TextView titleText;
	public ImageView imageView;
	public LinearLayout linearLayout;
	public Button button1;
	public Button button2;
	public Button button3;
	public Button button4;
	public TextView text;
	public View view;
	public View.OnClickListener clickListener;
	public BaseTreeNodeView itemA;
	public BaseTreeNodeView itemB;
	public BaseTreeNodeView itemC;
	public BaseTreeNodeView itemD;
	public BaseTreeNodeView itemE;
	public BaseTreeNodeView itemF;
	
	public ButtonPanelHolder(Context context)
	{
		this.context = context;
	}
}
