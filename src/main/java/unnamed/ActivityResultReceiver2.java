/*
 * Passes a broadcast on to the list screen's result handling: every intent received is handed to
 * onActivityResult as request code 1 with RESULT_OK.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.bridario.core.v2.ui.NotificationsListActivity;

public final class ActivityResultReceiver2 extends BroadcastReceiver {

	final NotificationsListActivity activity;

	public ActivityResultReceiver2(NotificationsListActivity activity2) {
		this.activity = activity2;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		// The intent's action is never checked, so every broadcast this receiver is registered for
		// counts as a successful result.
		this.activity.onActivityResult(1, Activity.RESULT_OK, intent);
	}
}
