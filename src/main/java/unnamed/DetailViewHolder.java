package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of a detail layout together with a TreeNode of Category values in pages. That
 * lets one object carry both the layout references and that tree.
 */
public final class DetailViewHolder
{   
	private Context context;
	public ViewGroup container;  
	public View.OnClickListener clickListener;
	public TreeNode<Category> pages;
	public ImageView imageA;
	public ImageView imageB;
	public TextView titleText;
	public View panelA;
	public View panelB;
	public View panelC;
	public View panelD;
	public View panelE;
	public View panelF;
	public View panelG;
	public View panelH;
	public View panelI;
	public View panelJ;
	
	public DetailViewHolder(Context context)
	{
		this.context = context;
	}
	
	/**
	 * Each panel getter returns its field as stored, which is null until assigned. A null holder
	 * throws NullPointerException. Getters are listed out of letter order, so search by name
	 * rather than position.
	 */
	public static View getPanelC (DetailViewHolder viewHolder) {
		return viewHolder.panelC;
	}
	
	public static View getPanelG (DetailViewHolder viewHolder) {
		return viewHolder.panelG;
	}
	
	public static View getPanelA (DetailViewHolder viewHolder) {
		return viewHolder.panelA;
	}
	
	public static View getPanelD (DetailViewHolder viewHolder) {
		return viewHolder.panelD;
	}
	
	public static View getPanelB (DetailViewHolder viewHolder) {
		return viewHolder.panelB;
	}
	
	public static View getPanelE (DetailViewHolder viewHolder) {
		return viewHolder.panelE;
	}
	
	public static View getPanelH (DetailViewHolder viewHolder) {
		return viewHolder.panelH;
	}
	
	public static View getPanelI (DetailViewHolder viewHolder) {
		return viewHolder.panelI;
	}
	
	public static View getPanelJ (DetailViewHolder viewHolder) {
		return viewHolder.panelJ;
	}
	
	public static View getPanelF (DetailViewHolder viewHolder) {
		return viewHolder.panelF;
	}
	
	public static View.OnClickListener getClickListener(DetailViewHolder viewHolder) {
		return viewHolder.clickListener;
	}
}
