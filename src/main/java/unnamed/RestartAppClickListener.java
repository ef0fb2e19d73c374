/*
 * Closes the dialog and restarts the tablet main activity in a fresh task, passing the force_sync
 * extra set to true.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import net.bridario.core.v2.tablet.MainActivityTablet;

/**
 * Closes the dialog and restarts the main activity with a forced sync.
 */
public final class RestartAppClickListener implements View.OnClickListener {

	final MainActivityTablet activity;
	final Dialog dialog;


	public RestartAppClickListener(final MainActivityTablet activity,
			final Dialog dialog) {
		super();
		this.activity = activity;
		this.dialog   = dialog;
	}


	@Override
	public final void onClick(final View v) {
		// cancel() rather than dismiss(), so any cancel listener on the dialog runs as well.
		dialog.cancel();
		final Intent intent = new Intent(activity.getApplicationContext(),
				MainActivityTablet.class);
		intent.putExtra("com.bridario.puublix2.extra.force_sync", true);
		// NEW_TASK together with CLEAR_TASK finishes every activity in the current task, so the
		// new instance starts as its root.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
				Intent.FLAG_ACTIVITY_CLEAR_TASK);  
		activity.startActivity(intent);
	}

}
