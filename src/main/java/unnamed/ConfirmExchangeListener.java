/*
 * Positive-button handler for the exchange confirmation dialog: with a network available it starts
 * a PurchaseTask for the product at the click listener's position, otherwise it shows a toast and
 * leaves the dialog open.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import net.bridario.packpr2752id4066.R;

final class ConfirmExchangeListener implements DialogInterface.OnClickListener {
    final ExchangeClickListener clickListener;

    ConfirmExchangeListener(ExchangeClickListener exchangeClickListener) {
        this.clickListener = exchangeClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (AppUtils.isNetworkAvailable(this.clickListener.adapter.activity)) {
            try {
                PurchaseTask purchaseTask = new PurchaseTask(this.clickListener.adapter);
                // Must come before execute, because PurchaseTask creates the progress dialog in
                // onPreExecute only when this flag is set.
                purchaseTask.enableProgress();
                purchaseTask.setItemId(((GiftItem) this.clickListener.adapter.products.get(this.clickListener.position)).id);
                purchaseTask.execute(new String[]{"https://www.loyalty-api.example/api/points/purchaseitem/format/json"});
                // Dismissal comes last, so if building or starting the task throws, the exception
                // is dropped and the dialog stays open.
                dialogInterface.dismiss();
            } catch (Exception e) {
            }
        } else {
            Toast.makeText(this.clickListener.adapter.activity, R.string.no_dispone_de_una_conexion_activa_de_internet_para_ejecutar_la_accion, Toast.LENGTH_SHORT).show();
        }
    }
}
