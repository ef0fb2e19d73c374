/*
 * Stops the given ContentSyncService when run, setting keepAlive first just as
 * NotificationSyncTask does after a sync.
 */
package unnamed;

import net.bridario.core.v1.commons.components.ContentSyncService;

public final class StopServiceRunnable implements Runnable {
	final ContentSyncService service;

	public StopServiceRunnable(ContentSyncService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		service.keepAlive = true;
		service.stopSelf();
	}
}
