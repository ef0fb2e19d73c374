package unnamed;

import net.bridario.core.v1.commons.ui.BannerActivity;

public final class ImageLoadListener2 implements ImageLoadListener {

	/**
	 * Keeps the activity. No methods of its own are declared here.
	 */
	final BannerActivity activity;

	public ImageLoadListener2(BannerActivity banneractivity) 
	{
		activity = banneractivity;
	}
}
