/*
 * Caches a row's title TextView so ProductosAdapter looks it up only once.
 */
package unnamed;

import android.widget.TextView;

/* Nombre del producto en una vista */

final class ViewHolder2 {
	
	final ProductosAdapter adapter;
	TextView title;

	ViewHolder2(ProductosAdapter productosadapter) {
		adapter = productosadapter;
	}

}
