/*
 * Views of one notification row, kept in the row's tag so a reused row skips lookups; description
 * stays null unless listStyle is 1, 2 or 4.
 */
package unnamed;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class NotificationViewHolder2 {
    final NotificationListAdapter adapter;
    TextView description;
    TextView title;
    TextView dateText;
    TextView newLabel;
    ImageView coverImage;

    ImageView auxImage;
    CheckBox deleteCheck;

    NotificationViewHolder2(NotificationListAdapter listAdapter) {
        this.adapter = listAdapter;
    }
}
