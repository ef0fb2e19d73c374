/*
 * Handles a tap on a reward's redeem button. A logged-out user, or a gift with zero stock, gets
 * only a short toast. Otherwise it shows a confirmation dialog with the gift's image, title,
 * description and points, colours the confirm button and points with the configured primary
 * colour, and wires the confirm button to ConfirmRedeemListener and the cancel button to
 * CancelDialogListener5. Both child listeners receive this object and reach the adapter and stored
 * position through it.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import net.bridario.packpr2752id4066.R;

final class RedeemDialogListener implements View.OnClickListener {

	final int position;
	final RewardsAdapter adapter;
	final GiftItem item;

	RedeemDialogListener(final RewardsAdapter adapter, final int position, final GiftItem item) {
		this.adapter = adapter;
		this.position = position;
		this.item = item;
	}

	@Override
	public final void onClick(final View v) {
		// loggedIn is read once when the adapter is built, so a login after that is not seen until
		// a new adapter is created.
		if (adapter.loggedIn) {

			// Check if gift has any remaining items in stock
			if (Integer.parseInt(adapter.items.get(position).stock) != 0) {
				final Dialog dialog = new Dialog(adapter.fragment.getActivity());
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				// Colour 0 is fully transparent, so only the layout's own background shows around
				// the dialog content.
				dialog.getWindow()
						.setBackgroundDrawable(new ColorDrawable(0));
				dialog.setContentView(R.layout.buying_dialog_product_tablet_m1);
				dialog.setCancelable(true);
				dialog.setOwnerActivity(adapter.fragment.getActivity());
				dialog.show();

				final Button okBtn = (Button) dialog.findViewById(R.id.btnCanjear);
				okBtn.setBackgroundColor(Color.parseColor(ConfigUtils
								.getConfig(adapter.fragment.getActivity()).primaryColor));
				okBtn.setTextColor(adapter.activity.getResources().getColor(R.color.white));
				okBtn.setOnClickListener(new ConfirmRedeemListener(this, dialog));

				final Button cancelBtn = (Button) dialog.findViewById(R.id.btnCancelar);
				cancelBtn.setOnClickListener(new CancelDialogListener5(this, dialog));

				final ImageView imgProduct = (ImageView) dialog.findViewById(R.id.imgProductDialog);
				// The shared image loader fills the product image asynchronously, using the
				// adapter's display options.
				adapter.imageLoader.displayImage(AppUtils
						.coverUrlOrDefault(item.imageUrl), imgProduct, adapter.displayOptions,
						new RedeemImageLoadListener(this), new RedeemImageCallback(this));

				final TextView nameProduct = (TextView) dialog.findViewById(R.id.txtTituloProducto);
				nameProduct.setText(item.title);

				final TextView descriptionProduct = (TextView) dialog.findViewById(R.id.txtDescripcionProducto);
				descriptionProduct.setText(item.description);

				final TextView txtPuntos = (TextView) dialog.findViewById(R.id.txtPuntos);
				// Points get a trailing p, so 250 is shown as 250p.
				txtPuntos.setText(item.points + "p");
				txtPuntos.setTextColor(Color.parseColor(ConfigUtils
						.getConfig(adapter.fragment.getActivity()).primaryColor));
			} else {

				// Show 'no stock' warning.
				Toast.makeText(
						adapter.activity,
						adapter.activity.getResources().getString(
								R.string.canjear_puntos_no_stock),
						Toast.LENGTH_SHORT).show();
			}
		} else {

			// Show login warning.
			Toast.makeText(
					adapter.activity,
					adapter.activity.getResources().getString(
							R.string.please_login), Toast.LENGTH_SHORT)
					.show();
		}
	}
}
