/*
 * Marks the SyncDialog stopped whenever its broadcast arrives; the intent contents are not read.
 * The stopped flag makes LoaderDotsAnimator hold its last dot instead of wrapping around.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.bridario.core.v1.commons.ui.SyncDialog;

/**
 * Receptor de broadcast que avisa al SyncDialog de que la
 * sincronizacion ha terminado.
 */
public final class SyncFinishedReceiver extends BroadcastReceiver {

	final SyncDialog dialog;

	public SyncFinishedReceiver(final SyncDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void onReceive(final Context arg0, final Intent arg1) {
		SyncDialog.markStopped(this.dialog);
	}

}
