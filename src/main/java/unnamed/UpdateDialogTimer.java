/*
 * After three seconds, clicks the update dialog's OK button from code, so the dialog goes ahead
 * without user input; the ticks do nothing.
 */
package unnamed;

import android.os.CountDownTimer;

import net.bridario.core.v2.ui.UpdateDialog;

public final class UpdateDialogTimer extends CountDownTimer {
    final UpdateDialog dialog;

    public UpdateDialogTimer(UpdateDialog updateDialog) {
        super(3000, 1000);
        this.dialog = updateDialog;
    }

    @Override
    public final void onFinish() {
        UpdateDialog.getOkButton(dialog).performClick();
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }
}
