/*
 * Passes every broadcast it receives to the fragment as an activity result, whatever the intent's
 * action.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.bridario.core.v2.tablet.fragments.CalendarioTabletFragment;

public final class CalendarioResultReceiver extends BroadcastReceiver
{

    public CalendarioResultReceiver(CalendarioTabletFragment calendariotabletfragment)
    {
        super();
        fragment = calendariotabletfragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        // Request code 1 and result code -1, the value of Activity.RESULT_OK, are fixed; only the
        // intent varies.
        fragment.onActivityResult(1, -1, intent);
    }

    final CalendarioTabletFragment fragment;
}
