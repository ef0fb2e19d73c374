/*
 * Opens the detail screen for a product chosen from the search dropdown. It takes the item at the
 * clicked position from the fragment's product adapter and records it as the selected product. The
 * product, the category and subcategory names and an origin tag go into the detail fragment's
 * arguments. That fragment is then shown and the search UI is closed.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import net.bridario.core.v2.shop.ProductoComprado;
import net.bridario.core.v2.tablet.ShopTabletActivity;
import net.bridario.core.v2.tablet.shop.DetailProductoTabletFragment;
import net.bridario.core.v2.tablet.shop.ProductosTabletFragment;
import net.bridario.packpr2752id4066.R;

/* Click en un producto de la busqueda: abrir su detalle */

public final class ProductoItemClickListener implements AdapterView.OnItemClickListener {

   
	final ProductosTabletFragment fragment; 

    public ProductoItemClickListener(ProductosTabletFragment productostabletfragment) {
    	fragment = productostabletfragment;
        
    }


    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l){
    	// Position i indexes the fragment's product adapter, which ProductsLoadTask2 builds over
    	// the filtered product list.
    	ProductoComprado productocomprado = (ProductoComprado)ProductosTabletFragment.getProductAdapter(fragment).getItem(i);
        ProductosTabletFragment.setSelectedProduct(fragment, productocomprado);
        DetailProductoTabletFragment detailproducto = new DetailProductoTabletFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("Producto", ProductosTabletFragment.getSelectedProduct(fragment));
        bundle.putString("Categoria", ProductosTabletFragment.getCategoryName(fragment));
        bundle.putString("SubCategoria", ProductosTabletFragment.getSubCategoryName(fragment));
        // "Vengo" tells the detail fragment the product list is where it was opened from.
        bundle.putString("Vengo", "Producto");
        detailproducto.setArguments(bundle);
        ((ShopTabletActivity)(fragment.getActivity())).showFragment(detailproducto);
        ((ShopTabletActivity)(fragment.getActivity())).setTitleText(fragment.getActivity().getResources().getString(R.string.info_del_producto));
        // The search UI closes after navigation: the container is hidden, the text cleared, the
        // open flag reset and the keyboard hidden using the search field's window token.
        ProductosTabletFragment.getSearchContainer(fragment).setVisibility(android.view.View.GONE);
        ProductosTabletFragment.getSearchField(fragment).setText("");
        ProductosTabletFragment.resetSearchOpen(fragment);
        ((InputMethodManager)(fragment.getActivity()).getSystemService("input_method")).hideSoftInputFromWindow(ProductosTabletFragment.getSearchField(fragment).getWindowToken(), 0);
	}
}
