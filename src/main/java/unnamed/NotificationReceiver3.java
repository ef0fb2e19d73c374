/*
 * Keeps the notification detail screen in step with remote broadcasts. A matching update replaces
 * the fragment's notification, empties the dots and data containers and runs the fragment's load
 * steps again, then shows a toast. A matching delete shows a centred toast and backs out of the
 * screen, and broadcasts for other notifications are ignored. The receiver reaches the fragment
 * only through its static accessors.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import net.bridario.core.v1.commons.model.NotificationBase;
import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.core.v2.tablet.fragments.DetailNotificationActivityTabletFragment;
import net.bridario.packpr2752id4066.R;

/**
 * Listens for remote update and delete broadcasts and acts only when they concern the notification
 * this fragment currently shows. Only a delete ends by leaving the detail screen.
 */
public final class NotificationReceiver3 extends BroadcastReceiver {

	public NotificationReceiver3(DetailNotificationActivityTabletFragment detailNotificationActivityTabletFragment) {
		this.fragment = detailNotificationActivityTabletFragment;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {

		// getAction() is called without a null check, so every intent delivered here must carry an
		// action.
		if (intent.getAction().equals("com.bridario.puublix2.action.remote_update_notification")) {

			final NotificationBase notification = intent.getParcelableExtra("com.bridario.puublix2.extra.notification");

			if (DetailNotificationActivityTabletFragment.getNotification(this.fragment).get_id().equals(notification.get_id())) {

				DetailNotificationActivityTabletFragment.setNotification( this.fragment, (NotificationBase) intent.getParcelableExtra("com.bridario.puublix2.extra.notification"));

				// Both containers are emptied before the loaders run, so the reloaded notification
				// starts from empty containers.
				DetailNotificationActivityTabletFragment.getDotsContainer(this.fragment).removeAllViews();
				DetailNotificationActivityTabletFragment.getDataContainer(this.fragment).removeAllViews();

				DetailNotificationActivityTabletFragment.postDeferredLoad(this.fragment);
				DetailNotificationActivityTabletFragment.loadImages(this.fragment);
				DetailNotificationActivityTabletFragment.loadVideos(this.fragment);
				DetailNotificationActivityTabletFragment.loadLocations(this.fragment);

				Toast.makeText(context, R.string.notify_update_notification, Toast.LENGTH_SHORT).show();

			}

		} else {

			if (intent.getAction().equals("com.bridario.puublix2.action.remote_delete_notification")) {

				// The id extra is a long that defaults to -1 when absent. It is compared as its
				// decimal string, so an id of 42 matches the string "42".
				if (String.valueOf(intent.getLongExtra("com.bridario.puublix2.extra.notification_id", -1)).equals(DetailNotificationActivityTabletFragment.getNotification(this.fragment).get_id())) {

					final StringBuilder sb = new StringBuilder(this.fragment.getResources().getQuantityString(R.plurals.deletedNotifications, 1, 1));
					final Toast toast = Toast.makeText(DetailNotificationActivityTabletFragment.getAppContext(this.fragment), sb, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();

					((MainActivityTablet) this.fragment.getActivity()).onBackPressed();

				}
			}
		}
	}

	final DetailNotificationActivityTabletFragment fragment;
}
