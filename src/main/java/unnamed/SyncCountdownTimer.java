/*
 * One-shot timer that stops the SyncDialog's dot animation and closes the dialog when it runs out.
 */
package unnamed;

import android.os.CountDownTimer;

import net.bridario.core.v1.commons.ui.SyncDialog;

public final class SyncCountdownTimer extends CountDownTimer {

	final SyncDialog dialog;

	public SyncCountdownTimer(final SyncDialog dialog) {
		// Runs for 3750 ms with 1000 ms ticks; the tick callback does nothing.
		super(3750L, 1000L);
		this.dialog = dialog;
	}

	@Override
	public final void onFinish() {
		try {
			// Callbacks are removed first so the animator stops reposting itself. Errors are
			// ignored so the dialog always closes.
			SyncDialog.getHandler(this.dialog).removeCallbacks(SyncDialog.getAnimationTask(this.dialog));
		} catch (Exception e) {
		}
		SyncDialog.closeDialog(this.dialog);
	}

	@Override
	public final void onTick(final long millisUntilFinished) {
	}
}
