/*
 * Holds the views of one GroupAdapter row, kept as that row view's tag, with a reference to the
 * adapter that built it.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class GroupRowHolder {
    public LinearLayout container;
    public TextView nameText;
    public ImageView icon;
    public boolean selected;
    public Integer index;
    final GroupAdapter owner;

    public GroupRowHolder(GroupAdapter parent) {
        owner = parent;
    }
}
