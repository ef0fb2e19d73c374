/*
 * Shows product names as simple_list_item rows for the search field's dropdown. Each recycled row
 * carries a ViewHolder2 in its tag, so the title view is looked up only when a row is first
 * inflated.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.bridario.core.v2.shop.ProductoComprado;
import net.bridario.core.v2.tablet.shop.ProductosTabletFragment;
import net.bridario.packpr2752id4066.R;

/*
 *  Adapter para los productos
 */

public final class ProductosAdapter extends ArrayAdapter<ProductoComprado> {
	
	/**
	 * Kept for the holder's use; getView itself never reads it.
	 */
	final ProductosTabletFragment fragment;
	
	private Context context;
	private int layoutRes;

	public ProductosAdapter(ProductosTabletFragment productostabletfragment,
			Context context, List objects) {
		super(context, R.layout.simple_list_item, objects);
		layoutRes = R.layout.simple_list_item;
		fragment =  productostabletfragment;
		this.context = context;
	}

	@Override
	public final View getView(int i, View view, ViewGroup viewgroup) {
		ViewHolder2 viewholder2;
		// A new row is inflated with attachToRoot false because the list attaches rows itself. A
		// recycled row gets its holder back from the tag.
		if (view == null) {
			view = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(layoutRes, viewgroup, false);
			viewholder2 = new ViewHolder2(this);
			viewholder2.title = (TextView) view.findViewById(R.id.titleProduct);
			view.setTag(viewholder2);
		} else {
			viewholder2 = (ViewHolder2) view.getTag();
		}
		ProductoComprado productocomprado = (ProductoComprado) getItem(i);
		// Only the product name is bound; price and image are not shown in this list.
		viewholder2.title.setText(productocomprado.getmNombre());
		return view;
	}

}
