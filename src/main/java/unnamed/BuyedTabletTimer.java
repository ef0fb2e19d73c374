/*
 * A one-shot countdown that finishes the given activity about one second after it is started,
 * while its ticks do nothing.
 */
package unnamed;

import android.os.CountDownTimer;

import net.bridario.core.v2.tablet.BuyedTabletDialogActivity;

/**
 * Closes the activity after one second.
 */
public final class BuyedTabletTimer extends CountDownTimer {

	final BuyedTabletDialogActivity activity;


	public BuyedTabletTimer(final BuyedTabletDialogActivity activity) {
		super(1000, 1000);
		this.activity = activity;
	}


	@Override
	public final void onFinish() {
		activity.finish();
	}

	@Override
	public final void onTick(final long millisUntilFinished) {}

}
