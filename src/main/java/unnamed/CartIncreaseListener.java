/*
 * Handles the plus button on a cart row. It raises the row's quantity by one, caps it at the
 * product's stock with a toast, and otherwise rewrites the row price and the cart total with the
 * shop currency prefix. The clicked button carries its ProductoComprado as its tag, and the
 * button's grandparent view is the row that holds the price and quantity TextViews. After either
 * branch the quantity is stored through setQuantity and update, and the fragment's onResume is
 * called so the cart redraws.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

import net.bridario.core.v2.shop.ProductoComprado;
import net.bridario.core.v2.tablet.shop.CarritoTabletFragment;
import net.bridario.packpr2752id4066.R;

public final class CartIncreaseListener implements View.OnClickListener {
    final CarritoTabletFragment fragment;

    /**
     * Click en el boton de mas productos
     */
    public CartIncreaseListener(CarritoTabletFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        View layout = (View) v.getParent().getParent();
        //we get clicked product
        ProductoComprado product = (ProductoComprado) v.getTag();
        product.setContext(fragment.getActivity());
        float price_det;
        float price = product.getmPrecio();
        float price_offer = product.getmPrecioOferta();
        int max_stock = product.getmStock();

        // The offer price wins whenever it is nonzero; for example, a price of 10.00 with an offer
        // of 8.50 gives a unit price of 8.50.
        if (price_offer != 0.0) {
            price_det = price_offer;
        } else {
            price_det = price;
        }
        TextView valorPrecio = (TextView) layout.findViewById(R.id.textPrecioProducto);
        String tempval = valorPrecio.getText().toString();
        // Cuts off everything up to the character after the start of the SHIP_COIN prefix, drops
        // dots and turns commas into dots, so "$1.234,50" becomes "1234.50". If the prefix is not
        // found, indexOf gives -1, the start becomes 0 and the whole text is kept.
        tempval = (tempval.substring((tempval.indexOf(CarritoTabletFragment.getPrefs(fragment).getString("SHIP_COIN", "")) + 1), tempval.length())).replace(".",
                "").replace(",", ".");
        // the parsed value is not used; a malformed price text still throws here
        Float.parseFloat(tempval);
        TextView valorCantidad = (TextView) layout.findViewById(R.id.textNumeroCantidad);
        // The quantity text must be a plain integer; for example, "3" becomes 4, and anything else
        // throws NumberFormatException.
        Integer cantidad = 1 + Integer.valueOf(Integer.parseInt(valorCantidad.getText().toString()));
        // If the new quantity exceeds stock, it goes back to the shown value. With stock 3 and "3"
        // shown, the row stays at 3 and the price and total are not touched.
        if (cantidad > max_stock) {
            Toast.makeText(
                    fragment.getActivity(),
                    fragment.getActivity().getResources()
                            .getString(R.string.no_more_stock),
                    Toast.LENGTH_SHORT).show();
            cantidad = (cantidad - 1);
            valorCantidad.setText(String.valueOf(cantidad));
        } else {
            valorCantidad.setText(String.valueOf(cantidad));
            // For example, 4 units at 8.50 give 34.00, formatted in the default locale with
            // exactly two decimals.
            float new_price = cantidad * price_det;
            NumberFormat form = NumberFormat.getNumberInstance();
            form.setMinimumFractionDigits(2);
            form.setMaximumFractionDigits(2);
            valorPrecio.setText(CarritoTabletFragment.getPrefs(fragment).getString("SHIP_COIN", "") + form.format(new_price));

            String totalText = CarritoTabletFragment.getTotalInfoText(fragment).getText().toString();
            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            // The total is parsed with the default locale's grouping and decimal separators, not
            // with the fixed dot and comma handling used for the row price.
            totalText = totalText.replace(String.valueOf(symbols.getGroupingSeparator()), "").replace(symbols.getDecimalSeparator(), '.');
            float floatTotal = Float.parseFloat(totalText.substring((totalText.indexOf(CarritoTabletFragment.getPrefs(fragment).getString("SHIP_COIN", "")) + 1), totalText.length()));
            // Only one unit price is added, because the row went up by exactly one unit.
            floatTotal = floatTotal + price_det;
            CarritoTabletFragment.getTotalInfoText(fragment).setText(CarritoTabletFragment.getPrefs(fragment).getString("SHIP_COIN", "") + form.format(floatTotal));
            CarritoTabletFragment.setTotalAmountText(fragment, totalText);
        }
        // Runs on both branches, so on the capped path the unchanged quantity is stored again.
        product.setQuantity(cantidad);
        product.update();
        fragment.onResume();
    }
}
