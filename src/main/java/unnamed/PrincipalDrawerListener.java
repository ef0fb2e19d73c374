/*
 * Keeps the shop's drawer arrow in step with the drawer. Each slide event stores the offset and
 * sets the arrow's progress to it. The opened flag and the arrow's flip change only near the two
 * ends, so the arrow keeps its orientation for a whole swipe.
 */
package unnamed;

import android.view.View;

import net.bridario.core.v2.ui.shop.PrincipalActivityShop;

public final class PrincipalDrawerListener extends android.support.v4.widget.DrawerLayout.SimpleDrawerListener {
    public PrincipalDrawerListener(PrincipalActivityShop principalActivity) {
        shop = principalActivity;
    }

    @Override
    public final void onDrawerSlide(View drawerView, float slideOffset) {
        PrincipalActivityShop.setSlideOffset(shop, slideOffset);
        // The 0.995 and 0.005 thresholds stand in for exactly open and exactly closed. An offset
        // of 0.5 leaves both the flag and the flip unchanged.
        if (slideOffset >= 0.995) {
            PrincipalActivityShop.setDrawerOpened(shop, true);
            PrincipalActivityShop.getDrawerArrow(shop).setFlipped(PrincipalActivityShop.getDrawerOpened(shop));
        } else if (slideOffset <= 0.005) {
            PrincipalActivityShop.setDrawerOpened(shop, false);
            PrincipalActivityShop.getDrawerArrow(shop).setFlipped(PrincipalActivityShop.getDrawerOpened(shop));
        }
        PrincipalActivityShop.getDrawerArrow(shop).setProgress(PrincipalActivityShop.getSlideOffset(shop));
    }

    final PrincipalActivityShop shop;
}
