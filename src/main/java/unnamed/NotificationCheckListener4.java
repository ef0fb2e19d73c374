/*
 * Copies a checkbox's checked state onto the Notification held in that checkbox's tag. The adapter
 * keeps the tag pointed at the row's current item, and a null tag is ignored.
 */
package unnamed;

import android.widget.CompoundButton;

import net.bridario.core.v1.commons.model.Notification;

final class NotificationCheckListener4 implements CompoundButton.OnCheckedChangeListener {
    final NotificationAdapter4 adapter;
    final NotificationHolder2 holder;

    NotificationCheckListener4(NotificationAdapter4 parent, NotificationHolder2 stash) {
        adapter = parent;
        holder = stash;
    }

    public final void onCheckedChanged(CompoundButton checkBox, boolean selected) {
        Notification notification = (Notification) holder.checkBox.getTag();
        if (notification != null) {
            notification.setSelected(selected);
        }
    }
}
