/*
 * Opens the detail screen when a row's cover image is tapped. The row view and the product copy
 * become the fragment's current item and selected product. DetailProductoActivity then starts for
 * a result with the selected product, the category and subcategory names, and Producto as the
 * origin.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import net.bridario.core.v2.shop.ProductoComprado;
import net.bridario.core.v2.ui.shop.DetailProductoActivity;
import net.bridario.core.v2.ui.shop.ProductosFragment;

final class ProductDetailClickListener implements View.OnClickListener {
    final ProductListTask owner;
    final LinearLayout row;
    final ProductoComprado product;

    ProductDetailClickListener(ProductListTask productlisttask,
                              LinearLayout linearlayout, ProductoComprado productocomprado) {
        owner = productlisttask;
        row = linearlayout;
        product = productocomprado;
    }

    @Override
    public final void onClick(View view) {
        ProductosFragment.setCurrentItemView(owner.fragment, row);
        ProductosFragment.setSelectedProduct(owner.fragment, product);
        Intent intent = new Intent();
        intent.putExtra("Producto", ProductosFragment.getSelectedProduct(owner.fragment));
        intent.putExtra("Categoria", ProductosFragment.getCategoryName(owner.fragment));
        intent.putExtra("SubCategoria", ProductosFragment.getSubCategoryName(owner.fragment));
        intent.putExtra("Vengo", "Producto");
        intent.setClass(owner.fragment.getActivity(), DetailProductoActivity.class);
        // The result comes back to this fragment under request code 1.
        owner.fragment.startActivityForResult(intent, 1);
    }

}
