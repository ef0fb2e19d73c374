package unnamed;

import android.view.View;

import net.bridario.core.v2.tablet.ShopTabletActivity;

public final class DrawerToggleListener2 implements View.OnClickListener{
	final ShopTabletActivity activity;
	
	public DrawerToggleListener2(ShopTabletActivity pActivity){
		activity = pActivity;
	}

	@Override
	public void onClick(View view) {
		if(ShopTabletActivity.getDrawerLayout(activity).d()) {
			ShopTabletActivity.getDrawerLayout(activity).b();
		} else {
			ShopTabletActivity.getDrawerLayout(activity).a();
		}
	}
}
