/*
 * Reloads the banner notifications for the configured category, rebuilds the flipper's views from
 * them, then runs the flip runnable once to show the next banner and schedule the following flip.
 */
package unnamed;

import net.bridario.core.v1.commons.ui.BannerActivity;

public final class BannerRefreshTask implements Runnable {
	
	final BannerActivity activity;

	public BannerRefreshTask(BannerActivity banneractivity) 
	{
		activity = banneractivity;
	}

	public final void run() 
	{
		NotificationFilter notificationfilter = new NotificationFilter();
		notificationfilter.setSelection("id_category IN (?)");
		notificationfilter.setSelectionArgs(new String[] {
			String.valueOf(ConfigUtils.getConfig(BannerActivity.getContext(activity)).categoryId)
		});
		BannerActivity.loadBannerData(activity, notificationfilter);
		BannerActivity.populateFlipper(activity);
		BannerActivity.getFlipRunnable(activity).run();
	}
}
