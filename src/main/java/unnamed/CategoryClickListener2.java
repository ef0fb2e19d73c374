/*
 * Handles a tap on a category row in the shop drawer. A category with no children opens a
 * ProductosFragment for it, and a category with children shows or hides its subcategory rows. Both
 * paths scan the rows of the categories layout, so every child of that layout must be a
 * LinearLayout tagged with its Categoria.
 */
package unnamed;

import android.view.Gravity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import net.bridario.core.v2.shop.Categoria;
import net.bridario.core.v2.ui.shop.PrincipalActivityShop;
import net.bridario.core.v2.ui.shop.ProductosFragment;

public final class CategoryClickListener2 implements View.OnClickListener {
    public CategoryClickListener2(PrincipalActivityShop principalActivityShop) {
        shop = principalActivityShop;
    }
    
    @Override
    public final void onClick(View view) {
        // The tapped view's tag must be a Categoria; any other tag throws ClassCastException.
        Categoria cat = (Categoria) view.getTag();
        String idParent = cat.getIdParent();
        if(cat.getmHijos().size() == 0) {
            if(PrincipalActivityShop.getDrawerLayout(shop).isDrawerOpen(Gravity.START))
                PrincipalActivityShop.getDrawerLayout(shop).closeDrawer(Gravity.START);
            Bundle args = new Bundle();
            // A non-empty parent id marks a subcategory. Its parent row is looked up by id so that
            // the parent's name becomes "Categoria" and the tapped name becomes "SubCategoria". If
            // no row matches, the fragment receives an empty Bundle.
            if(!idParent.equals("")) {
                for(int k=0; k<PrincipalActivityShop.getCategoriesLayout(shop).getChildCount(); k++) {
                    LinearLayout kk = (LinearLayout)PrincipalActivityShop.getCategoriesLayout(shop).getChildAt(k);
                    Categoria kCat = (Categoria)kk.getTag();
                    if(kCat.getmId().equals(idParent)) {
                        args.putString("idCategoria", cat.getmId());
                        args.putString("Categoria", kCat.getmNombre());
                        args.putString("SubCategoria", cat.getmNombre());
                        break;
                    }
                }
            } else {
                // A top-level leaf supplies its own name as "Categoria" and an empty
                // "SubCategoria".
                args.putString("idCategoria", cat.getmId());
                args.putString("Categoria", cat.getmNombre());
                args.putString("SubCategoria", "");
            }
            // The fragment is stored as the activity's pending fragment before it is shown, and
            // the arguments are attached through that stored reference.
            PrincipalActivityShop.setPendingFragment(shop, new ProductosFragment());
            PrincipalActivityShop.getPendingFragment(shop).setArguments(args);
            shop.showFragment(PrincipalActivityShop.getPendingFragment(shop));
        } else {
            String idCat = cat.getmId();
            for (int i = 0; i < PrincipalActivityShop.getCategoriesLayout(shop).getChildCount(); i++) {
                LinearLayout child = (LinearLayout) PrincipalActivityShop.getCategoriesLayout(shop).getChildAt(i);
                Categoria captemp = (Categoria) child.getTag();
                // Only rows whose parent id equals the tapped id are flipped. For example, tapping
                // a category with id "12" toggles every row whose parent id is "12", each between
                // VISIBLE and GONE.
                if (captemp.getIdParent().equals(idCat)) {
                    if(child.getVisibility() == View.VISIBLE) {
                        child.setVisibility(View.GONE);
                    } else {
                        child.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
    
    final PrincipalActivityShop shop;
}
