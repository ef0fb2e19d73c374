/*
 * Handles the confirm button of the redeem dialog. With a network connection it starts a
 * RedeemItemTask for the gift at the parent's stored position and closes the dialog. Without one
 * it shows a short no-connection toast and leaves the dialog open.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import net.bridario.packpr2752id4066.R;

final class ConfirmRedeemListener implements View.OnClickListener {

	final RedeemDialogListener parent;
	final Dialog dialog;

	ConfirmRedeemListener(final RedeemDialogListener parent,
			final Dialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v) {
		if (AppUtils.isNetworkAvailable(parent.adapter.activity)) {
			try {
				final RedeemItemTask task = new RedeemItemTask(parent.adapter);
				task.enableProgress();
				// The id is read from the adapter's current list at the stored position, so that
				// list must still hold the same gift when the button is tapped.
				task.setItemId(parent.adapter.items
						.get(parent.position).id);
				task.execute(new String[] {
						"http://api.rewards.example/api/points/purchaseitem/format/json"
						});
				// Dismissal comes after execute, so the dialog closes only once the task has
				// started; if a step above throws, the dialog stays open.
				dialog.dismiss();
			} catch (final Exception e) {
			}
		} else

		{
			Toast.makeText(
					parent.adapter.activity,
					R.string.no_dispone_de_una_conexion_activa_de_internet_para_ejecutar_la_accion,
					Toast.LENGTH_SHORT).show();
		}
	}
}
