/*
 * Click listener that opens the start-side navigation drawer when it is closed and closes it when
 * it is open, so one button toggles it.
 */
package unnamed;

import android.view.Gravity;

import android.view.View;

import net.bridario.core.v2.tablet.ShopTabletActivity;

public final class DrawerToggleListener2 implements View.OnClickListener{
	final ShopTabletActivity activity;
	
	public DrawerToggleListener2(ShopTabletActivity pActivity){
		activity = pActivity;
	}

	@Override
	public void onClick(View view) {
		if(ShopTabletActivity.getDrawerLayout(activity).isDrawerOpen(Gravity.START)) {
			ShopTabletActivity.getDrawerLayout(activity).closeDrawer(Gravity.START);
		} else {
			ShopTabletActivity.getDrawerLayout(activity).openDrawer(Gravity.START);
		}
	}
}
