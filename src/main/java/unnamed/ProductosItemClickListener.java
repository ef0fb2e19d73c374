/*
 * Handles a tap on a product in the fragment's list by opening the detail screen for that product
 * and then closing the fragment's search UI and keyboard.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import net.bridario.core.v2.shop.ProductoComprado;
import net.bridario.core.v2.ui.shop.DetailProductoActivity;
import net.bridario.core.v2.ui.shop.ProductosFragment;

public final class ProductosItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	final ProductosFragment fragment;

	public ProductosItemClickListener(ProductosFragment productosfragment) {
		super();
		fragment = productosfragment;
	}

	public final void onItemClick(AdapterView adapterview, View view, int position, long l) {
		// The tapped item is looked up in the fragment's list adapter by position and is also kept
		// as the fragment's selected product.
		ProductoComprado item = ProductosFragment.getListAdapter(fragment).getItem(position);
		ProductosFragment.setSelectedProduct(fragment, item);
		Intent intent = new Intent();
		intent.putExtra("Producto", item);
		intent.putExtra("Categoria", ProductosFragment.getCategoryName(fragment));
		intent.putExtra("SubCategoria", ProductosFragment.getSubCategoryName(fragment));
		// The fixed Vengo value travels with the category names for DetailProductoActivity to
		// read.
		intent.putExtra("Vengo", "Busqueda");
		intent.setClass(fragment.getActivity(), DetailProductoActivity.class);
		// Request code 1 sends the detail screen's result back to this fragment's
		// onActivityResult.
		fragment.startActivityForResult(intent, 1);
		AppUtils.vibrate2(ProductosFragment.getViewContext(fragment));
		// Search is hidden, cleared and closed, and the keyboard is then dismissed using the
		// search field's window token.
		ProductosFragment.getSearchContainer(fragment).setVisibility(View.GONE);
		ProductosFragment.getSearchInput(fragment).setText("");
		ProductosFragment.closeSearch(fragment);
		((InputMethodManager) fragment.getActivity().getSystemService("input_method"))
				.hideSoftInputFromWindow(ProductosFragment.getSearchInput(fragment).getWindowToken(), 0);
	}
}
