package unnamed;

import android.view.View;

import net.bridario.core.v2.ui.shop.PrincipalActivityShop;

/**
 * Toggles the drawer from its current state rather than tracking one of its own.
 */
public final class DrawerToggleClickListener implements View.OnClickListener {
    public DrawerToggleClickListener(PrincipalActivityShop principalActivityShop) {
        shop = principalActivityShop;
    }

    @Override
    public final void onClick(View v) {
        if (PrincipalActivityShop.getDrawerLayout(shop).isDrawerOpen()) {
            PrincipalActivityShop.getDrawerLayout(shop).closeDrawer();
        } else {
            PrincipalActivityShop.getDrawerLayout(shop).openDrawer();
        }
    }

    final PrincipalActivityShop shop;
}
