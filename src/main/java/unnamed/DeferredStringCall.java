/*
 * Captures a title and a description when constructed and replays them into the activity's
 * updateTitleAndDescription when run, so that update can be queued as a Runnable instead of called
 * directly.
 */
package unnamed;

import net.bridario.core.v1.m4.ui.DetailFidelizacionNotificationActivity;

public final class DeferredStringCall implements Runnable {
	final DetailFidelizacionNotificationActivity activity;
	final String title;
	final String description;
	
	public DeferredStringCall(DetailFidelizacionNotificationActivity detailFidelizacionNotificationActivity, String titleT, String descriptionT) {
		super();
		activity=detailFidelizacionNotificationActivity;
		title=titleT;
		description=descriptionT;
	}

	public final void run() {
        activity.updateTitleAndDescription(title, description);
    }
}
