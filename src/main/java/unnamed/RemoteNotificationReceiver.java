/*
 * On a broadcast, reloads the calendar's dates while the fragment is attached and shows a message
 * chosen by the intent's action.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.bridario.core.v2.tablet.fragments.CalendarioTabletFragment;
import net.bridario.packpr2752id4066.R;

public final class RemoteNotificationReceiver extends BroadcastReceiver
{

    public RemoteNotificationReceiver(CalendarioTabletFragment calendariotabletfragment)
    {
        super();
        fragment = calendariotabletfragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        // Nothing happens when the fragment is not added.
        if(fragment.isAdded())
        {
            (new CalendarioDateLoadTask(fragment, (byte)0)).execute(new Void[0]);
            // Actions other than the three add, update and delete actions reload the dates without
            // a message.
            if(intent.getAction().equals("com.bridario.puublix2.action.remote_add_notification"))
                fragment.showMessage(R.string.notify_added_notifications);
            else
            if(intent.getAction().equals("com.bridario.puublix2.action.remote_update_notification"))
                fragment.showMessage(R.string.notify_updated_notifications);
            else
            if(intent.getAction().equals("com.bridario.puublix2.action.remote_delete_notification"))
                fragment.showMessage(R.string.notify_deleted_notifications);
        }
    }

    final CalendarioTabletFragment fragment;
}
