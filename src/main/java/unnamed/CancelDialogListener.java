/*
 * Negative-button handler for the exchange confirmation dialog built by ExchangeClickListener; it
 * only dismisses the dialog and leaves the product untouched.
 */
package unnamed;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    final ExchangeClickListener clickListener;

    CancelDialogListener(ExchangeClickListener exchangeClickListener) {
        this.clickListener = exchangeClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
