/*
 * Shows a toast when a remote notification update, delete or add broadcast arrives, choosing the
 * message string by the intent's action. Any other action is ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.packpr2752id4066.R;

public final class NotificationReceiver2 extends BroadcastReceiver
{
	 final MainActivityTablet activity;

	  public NotificationReceiver2(MainActivityTablet activityTablet) {
	    this.activity = activityTablet;
	  }
	  @Override
	  public final void onReceive(Context paramContext, Intent paramIntent)
	  {
	    // getAction() is dereferenced directly, so an intent without an action throws
	    // NullPointerException. The receiver should be registered only for these actions.
	    if (paramIntent.getAction().equals("com.bridario.puublix2.action.remote_update_notification"))
	      ConfigUtils.showToast(this.activity, R.string.notify_updated_notifications);
	    else if (paramIntent.getAction().equals("com.bridario.puublix2.action.remote_delete_notification"))
	      ConfigUtils.showToast(this.activity, R.string.notify_deleted_notifications);
	    else if (paramIntent.getAction().equals("com.bridario.puublix2.action.remote_add_notification"))
	      ConfigUtils.showToast(this.activity, R.string.notify_added_notifications);
	  }
}
