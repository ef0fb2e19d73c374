/*
 * Dismisses the dialog it was built with when the cancel button is clicked, so no redemption
 * request is sent.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

final class CancelDialogListener5 implements View.OnClickListener {

	final RedeemDialogListener parent;
	final Dialog dialog;

	CancelDialogListener5(final RedeemDialogListener parent, final Dialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v) {
		dialog.dismiss();
	}
}
