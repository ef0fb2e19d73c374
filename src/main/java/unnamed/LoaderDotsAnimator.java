/*
 * Animates four loader dots in a SyncDialog. Each run lights the dot at the dialog's current
 * index, advances the index and reposts the dialog's animation task on its handler after 400 ms.
 * The index, stop flag, handler and task all live in the dialog, so this runnable holds no state
 * of its own.
 */
package unnamed;

import net.bridario.core.v1.commons.ui.SyncDialog;
import net.bridario.packpr2752id4066.R;

public final class LoaderDotsAnimator implements Runnable {

	final SyncDialog dialog;

	public LoaderDotsAnimator(final SyncDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		// Exactly one of dots 0–3 shows the "on" drawable; the dots array needs at least four
		// entries.
		SyncDialog.getDots(this.dialog)[0].setImageResource(SyncDialog.getDotIndex(this.dialog) == 0 ? R.drawable.loader_dot_on
				: R.drawable.loader_dot_off);
		SyncDialog.getDots(this.dialog)[1].setImageResource(SyncDialog.getDotIndex(this.dialog) == 1 ? R.drawable.loader_dot_on
				: R.drawable.loader_dot_off);
		SyncDialog.getDots(this.dialog)[2].setImageResource(SyncDialog.getDotIndex(this.dialog) == 2 ? R.drawable.loader_dot_on
				: R.drawable.loader_dot_off);
		SyncDialog.getDots(this.dialog)[3].setImageResource(SyncDialog.getDotIndex(this.dialog) == 3 ? R.drawable.loader_dot_on
				: R.drawable.loader_dot_off);
		// The index cycles 0, 1, 2, 3, 0, and so on. Once the dialog is marked stopped, the index
		// stays at 3 and the last dot stays lit, but reposting continues until the handler's
		// callbacks are removed.
		if (SyncDialog.getDotIndex(this.dialog) == 3) {
			if (!(SyncDialog.isStopped(this.dialog))) {
				SyncDialog.setDotIndex(this.dialog, 0);
			}
		} else {
			SyncDialog.setDotIndex(this.dialog, SyncDialog.getDotIndex(this.dialog) + 1);
		}
		// Reposts the dialog's stored animation task, which is not necessarily this instance.
		SyncDialog.getHandler(this.dialog).postDelayed(SyncDialog.getAnimationTask(this.dialog), 400L);
	}

}
