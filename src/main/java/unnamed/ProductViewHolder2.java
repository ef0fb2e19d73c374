/*
 * Groups the views of one product row so getView can fill them. ProgressImageListener later
 * toggles progressWheel through the same instance when the row image starts loading, finishes or
 * fails.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.bridario.core.v2.util.ProgressWheel;

/**
 * ViewHolder for the ProductosTabletAdapter.
 * 
 */
final class ProductViewHolder2 {

	final ProductosTabletAdapter adapter;
	/**
	 * The fields stay null until getView assigns them from the inflated row.
	 */
	TextView add;
	TextView precio;
	TextView title;
	TextView carrito;
	TextView titleProduct;
	View line;
	ProgressWheel progressWheel;
	ImageView imgCover;
	LinearLayout layoutAddCart;

	ProductViewHolder2(ProductosTabletAdapter adapter) {
		this.adapter = adapter;
	}
	
}
