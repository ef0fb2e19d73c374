/*
 * Click handler that closes the shop's start-side drawer if it is open and opens it otherwise,
 * reading the drawer's current state on each click.
 */
package unnamed;

import android.view.Gravity;

import android.view.View;

import net.bridario.core.v2.ui.shop.PrincipalActivityShop;

public final class DrawerToggleClickListener implements View.OnClickListener {
    public DrawerToggleClickListener(PrincipalActivityShop principalActivityShop) {
        shop = principalActivityShop;
    }

    @Override
    public final void onClick(View v) {
        if (PrincipalActivityShop.getDrawerLayout(shop).isDrawerOpen(Gravity.START)) {
            PrincipalActivityShop.getDrawerLayout(shop).closeDrawer(Gravity.START);
        } else {
            PrincipalActivityShop.getDrawerLayout(shop).openDrawer(Gravity.START);
        }
    }

    final PrincipalActivityShop shop;
}
