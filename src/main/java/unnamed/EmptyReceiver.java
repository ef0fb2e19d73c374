/*
 * Broadcast receiver bound to an activity whose onReceive is empty, so every broadcast it is
 * registered for is accepted and ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.bridario.core.v2.tablet.MainActivityTablet;

public final class EmptyReceiver extends BroadcastReceiver
{
	final MainActivityTablet activity;

	 public EmptyReceiver(MainActivityTablet activityTablet)
   {
    this.activity = activityTablet;
   }
	@Override
	public final void onReceive(Context paramContext, Intent paramIntent)
	{
	}
}
