/*
 * Shows the next banner and reposts the activity's flip runnable six seconds later, which loops
 * when that runnable is this one.
 */
package unnamed;

import net.bridario.core.v1.commons.ui.BannerActivity;

public final class BannerFlipper implements Runnable {

	final BannerActivity activity;

	public BannerFlipper(BannerActivity banneractivity) 
	{
		activity = banneractivity;
	}

	public final void run() 
	{
		BannerActivity.getFlipper(activity).showNext();
		BannerActivity.getHandler(activity).postDelayed(BannerActivity.getFlipRunnable(activity), 6000L);
	}
}
