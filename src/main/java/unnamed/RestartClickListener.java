/*
 * Closes its dialog and relaunches ShopTabletActivity with the force-sync extra set to true.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import net.bridario.core.v2.tablet.ShopTabletActivity;

public final class RestartClickListener implements View.OnClickListener {
	final ShopTabletActivity activity;
	final Dialog dialog;
	
	public RestartClickListener(ShopTabletActivity pActivity, Dialog pDialog) {
		activity = pActivity;
		dialog = pDialog;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
		Intent restartIntent = new Intent(activity.getApplicationContext(),
				ShopTabletActivity.class);
		restartIntent.putExtra("com.bridario.puublix2.extra.force_sync", true);
		// CLEAR_TASK with NEW_TASK ends every activity in the current task, so the relaunched
		// activity starts fresh as the only one; CLEAR_TASK has no effect without NEW_TASK.
		restartIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(restartIntent);
	}
}
