/*
 * Adds two prepared image views, each with its own layout parameters, to a row's media container
 * when run. AlertsAdapter posts it through a Handler, so the views are added after getView
 * returns.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;

final class AddImageViewsRunnable implements Runnable
{
	final AlertsAdapter adapter;
	final AlertViewHolder holder;
	final ImageView imageView;
	final LinearLayout.LayoutParams imageParams;
	final ImageView secondImageView;
	final LinearLayout.LayoutParams secondImageParams;
	
	AddImageViewsRunnable(AlertsAdapter adapter, AlertViewHolder holder, ImageView imageView, LinearLayout.LayoutParams imageParams, ImageView secondImageView, LinearLayout.LayoutParams secondImageParams)
	{
		this.adapter = adapter;
		this.holder = holder;
		this.imageView = imageView;
		this.imageParams = imageParams;
		this.secondImageView = secondImageView;
		this.secondImageParams = secondImageParams;
	}

	@Override
	public final void run()
	{
		// The first view is added before the second, so it comes first in mediaContainer's child
		// order.
		holder.mediaContainer.addView(imageView, imageParams);
		holder.mediaContainer.addView(secondImageView, secondImageParams);
	}
}
