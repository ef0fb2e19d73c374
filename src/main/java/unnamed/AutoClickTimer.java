/*
 * Once started, counts down 3000 ms with ignored ticks every 1000 ms, then clicks the dialog's OK
 * button so the dialog proceeds without user input.
 */
package unnamed;

import android.os.CountDownTimer;

import net.bridario.core.v2.tablet.UpdateDialogTablet;

public final class AutoClickTimer extends CountDownTimer
{
	final UpdateDialogTablet tablet;
	
	public AutoClickTimer(UpdateDialogTablet tablet) { super(3000, 1000); this.tablet = tablet; }

	/* Cuando ha finalizado */
	@Override
	public final void onFinish() { UpdateDialogTablet.getOkButton(tablet).performClick(); }

	/* Durante la ejecución */
	@Override
	public final void onTick(long millisUntilFinished) { }
}
