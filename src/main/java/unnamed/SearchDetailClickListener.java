/*
 * Opens the detail screen for rows of ProductListTask's second loop. It stores the row and product
 * copy in the fragment, then starts DetailProductoActivity for result code 1. The intent carries
 * the selected product, the category and subcategory names, and Busqueda as the origin, its only
 * difference from ProductDetailClickListener.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import net.bridario.core.v2.shop.ProductoComprado;
import net.bridario.core.v2.ui.shop.DetailProductoActivity;
import net.bridario.core.v2.ui.shop.ProductosFragment;

final class SearchDetailClickListener implements View.OnClickListener {
    final ProductListTask owner;
    final LinearLayout row;
    final ProductoComprado product;

    SearchDetailClickListener(ProductListTask productlisttask,
                             LinearLayout linearlayout, ProductoComprado productocomprado) {
        owner = productlisttask;
        row = linearlayout;
        product = productocomprado;

    }

    @Override
    public final void onClick(View view) {
        // Both setters run before the intent is built, because the Producto extra is read back
        // through the fragment's selected product rather than from the field.
        ProductosFragment.setCurrentItemView(owner.fragment, row);
        ProductosFragment.setSelectedProduct(owner.fragment, product);
        Intent intent = new Intent();
        intent.putExtra("Producto", ProductosFragment.getSelectedProduct(owner.fragment));
        intent.putExtra("Categoria", ProductosFragment.getCategoryName(owner.fragment));
        intent.putExtra("SubCategoria", ProductosFragment.getSubCategoryName(owner.fragment));
        intent.putExtra("Vengo", "Busqueda");
        intent.setClass(owner.fragment.getActivity(), DetailProductoActivity.class);
        owner.fragment.startActivityForResult(intent, 1);
    }
}
