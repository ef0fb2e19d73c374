/*
 * Click handler for a product row's exchange button: it checks the adapter's login flag and then
 * the product's stock, and asks for confirmation in an AlertDialog whose buttons are
 * ConfirmExchangeListener and CancelDialogListener; a failed check shows a toast instead.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import net.bridario.packpr2752id4066.R;

final class ExchangeClickListener implements View.OnClickListener {
    final ProductListAdapter adapter;
    /**
     * Index into adapter.products, captured when the row was bound and resolved only when the
     * button is clicked.
     */
    final int position;

    ExchangeClickListener(ProductListAdapter productListAdapter, int i) {
        this.adapter = productListAdapter;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        if (this.adapter.loggedIn) {
            // stock is a string; parseInt throws NumberFormatException unless it is a whole
            // number, and only exactly zero counts as out of stock.
            if (Integer.parseInt(((GiftItem) this.adapter.products.get(this.position)).stock) != 0) {
                new AlertDialog.Builder(this.adapter.activity).setTitle(this.adapter.activity.getResources().getString(R.string.canjear_puntos)).setMessage(this.adapter.activity.getResources().getString(R.string.canjear_puntos_question)).setPositiveButton(17039379, new ConfirmExchangeListener(this)).setNegativeButton(17039369, new CancelDialogListener(this)).show();
            } else {
                Toast.makeText(this.adapter.activity, this.adapter.activity.getResources().getString(R.string.canjear_puntos_no_stock), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this.adapter.activity, this.adapter.activity.getResources().getString(R.string.please_login), Toast.LENGTH_SHORT).show();
        }
    }
}
