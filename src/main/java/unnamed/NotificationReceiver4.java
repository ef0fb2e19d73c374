/*
 * Refreshes the gallery when notification broadcasts arrive. It clears the gallery container,
 * starts a fresh NotificationLoadTask7 to fill it again, and then shows a toast chosen by the
 * broadcast action for added, updated or deleted notifications.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.bridario.core.v2.tablet.fragments.GalleryTabletFragment;
import net.bridario.packpr2752id4066.R;

public final class NotificationReceiver4 extends BroadcastReceiver {

	final GalleryTabletFragment fragment;
	
	public NotificationReceiver4(final GalleryTabletFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public final void onReceive(final Context context, final Intent intent) {
		GalleryTabletFragment.getGalleryContainer(fragment).removeAllViews();

		// Run the load task.
		final NotificationLoadTask7 notificationLoadTask = new NotificationLoadTask7(
				fragment, (byte) 0);
		notificationLoadTask.execute(new Void[0]);
		// The reload runs for every action, but a toast appears only for the three known actions;
		// any other action reloads silently.
		if (intent.getAction().equals(
				"com.bridario.puublix2.action.remote_add_notification")) {
			fragment
					.showToast(R.string.notify_added_notifications);
		} else if (intent.getAction().equals(
				"com.bridario.puublix2.action.remote_update_notification")) {
			fragment
					.showToast(R.string.notify_updated_notifications);
		} else if (intent.getAction().equals(
				"com.bridario.puublix2.action.remote_delete_notification")) {
			fragment
					.showToast(R.string.notify_deleted_notifications);
		}
	}
}
