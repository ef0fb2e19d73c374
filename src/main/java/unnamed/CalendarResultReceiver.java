/*
 * Forwards any broadcast it receives to the calendar activity as if request code 1 had returned
 * RESULT_OK (-1), passing the broadcast intent as the result data.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.bridario.core.v2.ui.CalendarioActivity;

public final class CalendarResultReceiver extends BroadcastReceiver {
    final CalendarioActivity activity;

    public CalendarResultReceiver(CalendarioActivity calendarioActivity) {
        this.activity = calendarioActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.activity.onActivityResult(1, -1, intent);
    }
}
