/*
 * Lowers a cart line's quantity by one from its minus button, then updates the row price, the cart
 * total and the stored quantity. The button's row is read from the view tree and the product from
 * the button's tag.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

import net.bridario.core.v2.shop.ProductoComprado;
import net.bridario.core.v2.tablet.shop.CarritoTabletFragment;
import net.bridario.packpr2752id4066.R;

/**
 * Click en el boton de menos productos: resta una unidad (nunca baja de 1; para quitar el
 * producto esta el boton de borrar), actualiza el precio de la fila y el total, y guarda la cantidad.
 */
public final class CartQuantityClickListener implements View.OnClickListener {
    final CarritoTabletFragment fragment;

    public CartQuantityClickListener(CarritoTabletFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // The button sits two levels below the row layout, so the grandparent is the row that
        // holds the quantity and price texts.
        View layout = (View) v.getParent().getParent();
        ProductoComprado product = (ProductoComprado) v.getTag();
        product.setContext(fragment.getActivity());
        // An offer price of exactly 0 means no offer, so the normal price is used instead.
        float price = product.getmPrecioOferta() != 0.0 ? product.getmPrecioOferta() : product.getmPrecio();
        TextView valorCantidad = (TextView) layout.findViewById(R.id.textNumeroCantidad);
        int cantidad = Integer.parseInt(valorCantidad.getText().toString());
        // At quantity 1 nothing on screen changes, but the quantity is still saved and the
        // fragment refreshed.
        if (cantidad > 1) {
            cantidad--;
            String coin = CarritoTabletFragment.getPrefs(fragment).getString("SHIP_COIN", "");
            NumberFormat form = NumberFormat.getNumberInstance();
            form.setMinimumFractionDigits(2);
            form.setMaximumFractionDigits(2);
            valorCantidad.setText(String.valueOf(cantidad));
            ((TextView) layout.findViewById(R.id.textPrecioProducto)).setText(coin + form.format(cantidad * price));
            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            // The total text is turned into a parseable number by dropping grouping separators and
            // making the decimal separator '.'. Example with coin "$": "$1,234.50" becomes
            // "$1234.50", then the part after the coin, 1234.50, minus the unit price.
            String totalText = CarritoTabletFragment.getTotalInfoText(fragment).getText().toString().replace(String.valueOf(symbols.getGroupingSeparator()), "").replace(symbols.getDecimalSeparator(), '.');
            float floatTotal = Float.parseFloat(totalText.substring(totalText.indexOf(coin) + coin.length())) - price;
            CarritoTabletFragment.getTotalInfoText(fragment).setText(coin + form.format(floatTotal));
            CarritoTabletFragment.setTotalAmountText(fragment, totalText);
        }
        product.setQuantity(cantidad);
        // The new quantity is stored before onResume, which runs the fragment's refresh again.
        product.update();
        fragment.onResume();
    }
}
