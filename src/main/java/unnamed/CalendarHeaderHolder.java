/*
 * Caches a header row's three text views on the row's tag so recycled rows skip findViewById.
 */
package unnamed;

import android.widget.TextView;

final class CalendarHeaderHolder
{
    final NotificationAdapter3 adapter;

    TextView dateText;
    TextView dayText;
    TextView eventCountText;

    CalendarHeaderHolder(NotificationAdapter3 adapter)
    {
        this.adapter = adapter;
    }
}
