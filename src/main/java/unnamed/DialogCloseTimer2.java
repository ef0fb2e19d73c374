/*
 * Closes the given dialog three seconds after start() with result code 1, set before finish so the
 * result is already in place when the dialog closes; ticks do nothing.
 */
package unnamed;

import android.os.CountDownTimer;

import net.bridario.core.v2.ui.SharedDialog;

public final class DialogCloseTimer2 extends CountDownTimer {
	final SharedDialog dialog;

	public DialogCloseTimer2(SharedDialog paramGetSharedDialog) {
		super(3000L, 1000L);
		this.dialog = paramGetSharedDialog;
	}

	@Override
	public final void onFinish() {
		this.dialog.setResult(1);
		this.dialog.finish();
	}

	@Override
	public final void onTick(long paramLong) {
	}
}
