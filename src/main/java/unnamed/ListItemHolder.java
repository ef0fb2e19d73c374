package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the views of one list item plus a TreeNode of Category values in pages. The fields are
 * public and remain null until a caller fills them.
 */
public final class ListItemHolder
{
	private Context context;
	public ViewGroup container;
	public View.OnClickListener clickListener;
	public TreeNode<Category> pages;
	public LinearLayout rowA;
	public ImageView imageView;
	public TextView textA;
	public TextView textB;
	public TextView textC;
	public TextView textD;
	public TextView textE;
	public TextView textF;
	public TextView textG;
	public View viewA;
	public LinearLayout rowB;
	public LinearLayout rowC;
	public LinearLayout rowD;
	public View viewB;
	public View viewC;
	public View viewD;
	public View viewE;
	public View viewF;
	public ListItemHolder(Context context)
	{
		this.context = context;
	}
}
