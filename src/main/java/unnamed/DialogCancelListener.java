/*
 * Cancels the dialog it was built with when its button is clicked. On Android, cancel() runs any
 * cancel listener set on that dialog and then dismisses it.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import net.bridario.core.v2.tablet.shop.RegisterNormalShopTabletFragment;

/**
 * OnClickListener for the Dialog cancel button.
 * 
 */
public final class DialogCancelListener implements View.OnClickListener {
	
	final Dialog dialog;
	final RegisterNormalShopTabletFragment fragment;
	
	/**
	 * Public constructor for this listener.
	 * @param dialog Dialog to cancel.
	 */
	public DialogCancelListener(RegisterNormalShopTabletFragment fragment, Dialog dialog) {
		// The owning registration fragment is kept next to the dialog.
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Calling cancel() rather than dismiss() is what makes the dialog's cancel listener run.
		dialog.cancel();
	}

}
