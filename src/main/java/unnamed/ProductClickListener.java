/*
 * Opens the detail screen for a tapped product image. It records the tapped row and product on the
 * list fragment. It then builds a DetailProductoTabletFragment whose arguments carry the product
 * and the fragment's category and subcategory names. The host activity, which must be a
 * ShopTabletActivity because of the casts, shows the detail fragment and retitles itself.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import net.bridario.core.v2.shop.ProductoComprado;
import net.bridario.core.v2.tablet.ShopTabletActivity;
import net.bridario.core.v2.tablet.shop.DetailProductoTabletFragment;
import net.bridario.core.v2.tablet.shop.ProductosTabletFragment;
import net.bridario.packpr2752id4066.R;

final class ProductClickListener implements View.OnClickListener {

	final View rowView;
	final ProductoComprado producto;
	final ProductosTabletAdapter adapter;

	ProductClickListener(ProductosTabletAdapter adapter, View rowView, ProductoComprado producto) {
		this.adapter = adapter;
		this.rowView = rowView;
		this.producto = producto;
	}

	@Override
	public void onClick(View v) {
		// The row view is cast to LinearLayout, so the row layout's root must be one, or this
		// throws ClassCastException.
		ProductosTabletFragment.setItemView(this.adapter.fragment, (LinearLayout)this.rowView );
		// The selection must be stored before the arguments are built, because the Producto
		// parcelable is read back through getSelectedProduct rather than taken from the field.
		ProductosTabletFragment.setSelectedProduct(this.adapter.fragment, this.producto);
		DetailProductoTabletFragment detailFragment = new DetailProductoTabletFragment();
		Bundle args = new Bundle();
		args.putParcelable("Producto", ProductosTabletFragment.getSelectedProduct(this.adapter.fragment) );
		args.putString("Categoria", ProductosTabletFragment.getCategoryName(this.adapter.fragment));
		args.putString("SubCategoria", ProductosTabletFragment.getSubCategoryName(this.adapter.fragment));
		args.putString("Vengo", "Producto");
		// Arguments are attached before showFragment, so the detail fragment can read them when it
		// is created.
		detailFragment.setArguments(args);
		((ShopTabletActivity)this.adapter.fragment.getActivity()).showFragment(detailFragment);
		((ShopTabletActivity)this.adapter.fragment.getActivity()).setTitleText(this.adapter.fragment.getActivity().getResources().getString(R.string.info_del_producto));
	}

}
