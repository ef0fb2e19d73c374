/*
 * Runnable that animates the selection bar, choosing the animation from the inverse of the
 * activity's selection-mode flag and passing false as animateView's last argument.
 */
package unnamed;

import net.bridario.core.v2.ui.NotificationsListActivity;

public final class NotificationsReloader implements
		Runnable {

	final NotificationsListActivity activity;


	public NotificationsReloader(NotificationsListActivity activity2) {
		this.activity = activity2;
	}

	@Override
	public final void run() {
		NotificationsListActivity.animateView(this.activity,
                NotificationsListActivity.getSelectionBar(this.activity),
                NotificationsListActivity.getSelectionBarAnimation(this.activity, !NotificationsListActivity.isSelectionMode(this.activity)),
                false);
	}
}
