/*
 * Handles taps on rows of the category menu, where each row is a LinearLayout tagged with its
 * Categoria. A leaf category closes the drawer and opens a new product fragment. The fragment's
 * arguments name the category and, for a child, its parent. A category with children instead
 * toggles the visibility of the rows whose parent id equals its id.
 */
package unnamed;

import android.view.Gravity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import net.bridario.core.v2.shop.Categoria;
import net.bridario.core.v2.tablet.ShopTabletActivity;
import net.bridario.core.v2.tablet.shop.ProductosTabletFragment;

public final class CategoryClickListener implements View.OnClickListener {
	final ShopTabletActivity activity;
	
	public CategoryClickListener(ShopTabletActivity pActivity) {
		activity = pActivity;
	}

	public void onClick(View v) {
		int i;
		int z;
		Categoria categoria = (Categoria) v.getTag();

		String idCategoriaPadre = categoria.getIdParent();

		// A category with no children is a leaf and opens products; tapping any other category
		// only expands or collapses it.
		if (categoria.getmHijos().size() == 0) {
			if (ShopTabletActivity.getDrawerLayout(activity)
					.isDrawerOpen(Gravity.START)) {
				ShopTabletActivity.getDrawerLayout(activity).closeDrawer(Gravity.START);
			}

			ShopTabletActivity.getSearchView(activity).setVisibility(View.VISIBLE);
			Bundle args = new Bundle();
			LinearLayout l2 = null;
			String catPadre = "";
			// An empty parent id marks a top-level category. For a child, the parent's name is
			// found by scanning the rows. For example, tapping child "Shirts" whose parent row has
			// id "7" and name "Clothes" yields Categoria "Clothes" and SubCategoria "Shirts". If
			// no row matches, args stay empty.
			if (!idCategoriaPadre.equals("")) {
				for (z = 0; z < ShopTabletActivity.getCategoriesLayout(activity).getChildCount(); z++) {

					l2 = (LinearLayout) ShopTabletActivity
							.getCategoriesLayout(activity).getChildAt(z);
					Categoria cat = (Categoria) l2.getTag();

					if (cat.getmId().equals(idCategoriaPadre)) {
						catPadre = cat.getmNombre();
						args.putString("idCategoria", categoria.getmId());
						args.putString("Categoria", catPadre);
						args.putString("SubCategoria", categoria.getmNombre());
						break;
					}
				}

			} else {
				args.putString("idCategoria", categoria.getmId());
				args.putString("Categoria", categoria.getmNombre());
				args.putString("SubCategoria", "");
			}
			
			// Arguments are attached to the new fragment before showFragment, because Android
			// requires them to be set before the fragment is added.
			ShopTabletActivity.setCurrentFragment(activity, new ProductosTabletFragment());
			ShopTabletActivity.getCurrentFragment(activity).setArguments(
					args);
			activity.showFragment(ShopTabletActivity.getCurrentFragment(activity));

		} else {
			String id = categoria.getmId();
			for (i = 0; i < ShopTabletActivity.getCategoriesLayout(activity).getChildCount(); i++) {
				LinearLayout l = (LinearLayout) ShopTabletActivity
						.getCategoriesLayout(activity).getChildAt(i);
				Categoria c = (Categoria) l.getTag();

				// Only direct children are toggled; a grandchild keeps its own visibility when its
				// parent row hides.
				if (c.getIdParent().equals(id)) {
					if (l.getVisibility() == View.VISIBLE) {
						l.setVisibility(View.GONE);
					} else {
						l.setVisibility(View.VISIBLE);
					}
				}
			}
		}

	}
}
