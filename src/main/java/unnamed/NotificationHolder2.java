/*
 * Caches the views of one notification row, stored as the row's tag. description stays null for
 * list styles whose row has none.
 */
package unnamed;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class NotificationHolder2 {
    ImageView coverImage;
    TextView description;
    ImageView auxImage;
    TextView newBadge;
    TextView title;
    TextView dateText;
    CheckBox checkBox;
    final NotificationAdapter4 owner;

    NotificationHolder2(NotificationAdapter4 parent) {
        owner = parent;

    }
}
