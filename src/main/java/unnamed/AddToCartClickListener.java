/*
 * Handles the add-to-cart tap on a product row. When a network is available, it starts an
 * AddProductTask with the adapter's fragment, the row's product copy and the row view, and points
 * the task at a stock lookup for the product's id.
 */
package unnamed;

import android.view.View;

import net.bridario.core.v2.shop.ProductoComprado;

final class AddToCartClickListener implements View.OnClickListener {

	final ProductoComprado producto;
	final View view;
	final ProductosTabletAdapter adapter;

	AddToCartClickListener(ProductosTabletAdapter adapter, ProductoComprado producto, View view) {
		this.adapter = adapter;
		this.producto = producto;
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		// Offline taps do nothing: no request is started and no feedback is shown.
		if(AppUtils.isNetworkAvailable(this.adapter.activity)){
			try{
				AddProductTask task = new AddProductTask(this.adapter.fragment);
				task.setProduct(producto);
				task.setView(this.view);
				// The product id is appended directly to the fixed stock-by-id path, so the
				// request targets this single product.
				task.execute("http://www.shopserver.example/api/shop/productstockbyid/format/json/id/" + producto.getmId());
			}catch(Exception e){
			}

		}

	}

}
