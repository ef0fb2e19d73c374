/*
 * Keeps the drawer-toggle arrow in step with the sliding navigation drawer. Each slide offset,
 * from 0 when closed to 1 when open, is stored on the activity and fed back as the arrow's
 * progress.
 */
package unnamed;

import android.view.View;

import net.bridario.core.v2.tablet.MainActivityTablet;

public final class DrawerSlideListener extends android.support.v4.widget.DrawerLayout.SimpleDrawerListener
{
	final MainActivityTablet activity;

	public DrawerSlideListener(MainActivityTablet activityTablet)
	{
		this.activity = activityTablet;
	}

	@Override
	public final void onDrawerSlide(View view, float f)
	{
		MainActivityTablet.setScreenScale(this.activity, f);
		// The 0.005 margins count an offset within half a percent of either end as fully open or
		// fully closed, and the arrow flips there. Offsets in between leave the flip state
		// unchanged.
		if (f >= 0.995D)
		{
			MainActivityTablet.setFacebookSessionActive(this.activity, true);
			MainActivityTablet.getDrawerArrowDrawable(this.activity).setFlipped(MainActivityTablet.isFacebookSessionActive(this.activity));
		}
		else if (f <= 0.005D)
		{
			MainActivityTablet.setFacebookSessionActive(this.activity, false);
			MainActivityTablet.getDrawerArrowDrawable(this.activity).setFlipped(MainActivityTablet.isFacebookSessionActive(this.activity));
		}
		MainActivityTablet.getDrawerArrowDrawable(this.activity).setProgress(MainActivityTablet.getScreenScale(this.activity));
	}
}
