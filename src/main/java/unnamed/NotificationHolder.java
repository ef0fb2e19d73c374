/*
 * Caches the child views of an item row on its tag; titleText stays null for list styles that do
 * not bind it.
 */
package unnamed;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class NotificationHolder
{
    final NotificationAdapter3 adapter;

    ImageView coverImage;
    CheckBox deleteCheckBox;
    TextView titleText;
    TextView descriptionText;
    TextView newBadgeText;
    ImageView auxImage;
    TextView dateCalendarText;
    TextView dateText;

    NotificationHolder(NotificationAdapter3 adapter)
    {
        this.adapter = adapter;
    }
}
