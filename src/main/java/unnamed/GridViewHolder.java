package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Holds the views of a grid layout: images, six tree-node items, the container and its click
 * listener. Fields stay null until a caller assigns them.
 */
public final class GridViewHolder
{   
	private Context context;
	public ViewGroup container;  
	public View.OnClickListener clickListener;
	public ImageView avatarImage; 
	public ImageView iconImage;
	public ImageView thumbImage;
	public ImageView bannerImage;
	public ImageView coverImage;
	public BaseTreeNodeView menuItem1;
	public BaseTreeNodeView menuItem2;
	public BaseTreeNodeView menuItem3;
	public BaseTreeNodeView menuItem4;
	public BaseTreeNodeView menuItem5;
	public BaseTreeNodeView menuItem6;
	
	public GridViewHolder(Context context)
	{
		this.context = context;
	}
	
	/**
	 * These static getters return fields unchanged and do no lookup, so an unassigned image comes
	 * back null. Passing a null holder throws NullPointerException.
	 */
	public static ImageView getAvatarImage (GridViewHolder viewHolder) {
		return viewHolder.avatarImage;
	}

	/**
	 * @return the iconImage
	 */
	public static ImageView getIconImage(GridViewHolder viewHolder) {
		return viewHolder.iconImage;
	}

	/**
	 * @return the thumbImage
	 */
	public static ImageView getThumbImage(GridViewHolder viewHolder) {
		return viewHolder.thumbImage;
	}

	/**
	 * @return the bannerImage
	 */
	public static ImageView getBannerImage(GridViewHolder viewHolder) {
		return viewHolder.bannerImage;
	}

	/**
	 * @return the clickListener
	 */
	public static View.OnClickListener getClickListener(GridViewHolder viewHolder) {
		return viewHolder.clickListener;
	}

	/**
	 * @return the container
	 */
	public static ViewGroup getContainer(GridViewHolder viewHolder) {
		return viewHolder.container;
	}
}
