/*
 * Runnable that captures a title and description and, when run, asks the detail activity to send
 * an interest email with them, so the send can be deferred or posted.
 */
package unnamed;

import net.bridario.core.v1.m1.ui.DetailFidelizacionNotificationActivity;

public final class DetailTextRunnable implements Runnable{
		
	final DetailFidelizacionNotificationActivity activity;
	final String title;
	final String description;
	
	public DetailTextRunnable(DetailFidelizacionNotificationActivity activity, String title, String description) {
		this.activity = activity;
		this.title = title;
		this.description = description;
	}
		
	@Override
	public void run() {
		activity.sendInterestEmail(title, description);
	}

}
