/*
 * Button listener for a dialog shown by RegisterSinglePush. It cancels the dialog and opens
 * MainActivity with force_sync set, clearing the task so the registration screens leave the back
 * stack.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import net.bridario.core.v1.commons.ui.RegisterSinglePush;
import net.bridario.core.v2.ui.MainActivity;

public final class OpenMainAfterDismissListener implements View.OnClickListener {

	final RegisterSinglePush registerActivity;
	final Dialog dialog;

	public OpenMainAfterDismissListener(final RegisterSinglePush pushActivity, final Dialog dialog) {
		this.registerActivity = pushActivity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v) {
		// Cancels before leaving so the dialog is not left attached to an activity that the
		// cleared task finishes.
		this.dialog.cancel();
		final Intent main = new Intent(this.registerActivity.getApplicationContext(), MainActivity.class);
		main.putExtra("com.bridario.puublix2.extra.force_sync", true);
		main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		this.registerActivity.startActivity(main);
	}
}
