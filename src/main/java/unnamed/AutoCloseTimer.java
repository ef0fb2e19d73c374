/*
 * Counts down three seconds once start() is called, then finishes the given dialog activity with
 * result code 1; the one-second ticks do nothing.
 */
package unnamed;

import android.os.CountDownTimer;

import net.bridario.core.v2.tablet.SharedTabletDialogActivity;

public final class AutoCloseTimer extends CountDownTimer{
	final SharedTabletDialogActivity activity;
	
	public AutoCloseTimer(SharedTabletDialogActivity pActivity){
		super(3000, 1000);
		activity = pActivity;
	}
	
	@Override
	public void onTick(long millisUntilFinished) {
		
	}

	@Override
	public void onFinish() {
		activity.setResult(1);
		activity.finish();
	}
}
