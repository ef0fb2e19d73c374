/*
 * Dialog button listener that cancels its dialog for any button, so any cancel listener set on
 * that dialog runs.
 */
package unnamed;

import android.content.DialogInterface;

import net.bridario.core.v2.tablet.ShopTabletActivity;

public final class CancelDialogListener3 implements
		android.content.DialogInterface.OnClickListener {

	final ShopTabletActivity activity;

	public CancelDialogListener3(ShopTabletActivity pActivity) {
		activity = pActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
