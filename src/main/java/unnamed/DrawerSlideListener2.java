/*
 * Keeps the menu icon in step with the navigation drawer as it slides, mirroring the offset into
 * the activity and the drawable.
 */
package unnamed;

import android.view.View;

import net.bridario.core.v2.tablet.ShopTabletActivity;

public final class DrawerSlideListener2 extends android.support.v4.widget.DrawerLayout.SimpleDrawerListener {
	final ShopTabletActivity activity;

	public DrawerSlideListener2(ShopTabletActivity pActivity) {
		activity = pActivity;
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
		ShopTabletActivity.setDrawerOffset(activity, slideOffset);

		// The flip state changes only near the ends, which gives hysteresis. Opening past 0.995
		// flips the icon and sets pending refresh, and closing below 0.005 clears both. At an
		// offset such as 0.5, whatever was last set stays.
		if (slideOffset >= .995) {
			ShopTabletActivity.setPendingRefresh(activity, true);
			ShopTabletActivity.getMenuDrawable(activity).setFlipped(
					ShopTabletActivity.isPendingRefresh(activity));
		} else if (slideOffset <= .005) {
			ShopTabletActivity.setPendingRefresh(activity, false);
			ShopTabletActivity.getMenuDrawable(activity).setFlipped(
					ShopTabletActivity.isPendingRefresh(activity));
		}

		// Progress follows every offset, from 0 when closed to 1 when fully open.
		ShopTabletActivity.getMenuDrawable(activity).setProgress(
				ShopTabletActivity.getDrawerOffset(activity));
	}

}
