/*
 * One-shot countdown that finishes the given BuyedDialog about one second after start() is called;
 * ticks do nothing.
 */
package unnamed;

import android.os.CountDownTimer;

import net.bridario.core.v2.ui.BuyedDialog;

public final class DialogCloseTimer extends CountDownTimer {
	
	final BuyedDialog dialog;
	
	public DialogCloseTimer(BuyedDialog dialog) {
		
		super(1000, 1000);
		this.dialog = dialog;
	}
	
	
	@Override
	public final void onFinish() {
    	
		this.dialog.finish();
    }

    @Override
    public final void onTick(long millisUntilFinished) {}
}
