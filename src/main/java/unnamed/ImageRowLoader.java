/*
 * Runnable that loads one entry of the activity's image URL list into a view and adds two image
 * views to the activity's image container. The index picks the URL, and the owning task supplies
 * the activity, its image loader and its display options.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;

import net.bridario.core.v1.m4.ui.DetailFidelizacionNotificationActivity;

final class ImageRowLoader implements Runnable
{	
	final FidelizacionDetailTask     owner;
	final int                        index;
	final ImageView                  thumbView;
	final ImageView                  imageView;
	final LinearLayout.LayoutParams  thumbParams;
	final LinearLayout.LayoutParams  imageParams;
	
	ImageRowLoader(final FidelizacionDetailTask task, final int i, final ImageView thumb, final ImageView image, final LinearLayout.LayoutParams thumbLayout, final LinearLayout.LayoutParams imageLayout)
	{
		owner = task;
		index = i;
		thumbView = thumb;
		imageView = image;
		thumbParams = thumbLayout;
		imageParams = imageLayout;
	}
	
	public final void run()
	{
		// The URL at index passes through AppUtils.coverUrlOrDefault before loading. Load events
		// go to ImageLoadListener and progress to ImageRowCallback, both bound to this row.
		// Loading is asynchronous, so the views are added below without waiting for it.
		owner.activity.imageLoader.displayImage(AppUtils.coverUrlOrDefault((String)DetailFidelizacionNotificationActivity.getImageUrls(owner.activity).get(index)), thumbView, owner.activity.imageOptions, new ImageLoadListener(this), new ImageRowCallback(this));
		// Each addView appends to the container, so every run adds more views. A view that already
		// has a parent makes addView throw.
		DetailFidelizacionNotificationActivity.getImagesContainer(owner.activity).addView(imageView, thumbParams);
		DetailFidelizacionNotificationActivity.getImagesContainer(owner.activity).addView(thumbView, imageParams);
	}
}
