/*
 * Keeps a notification's selected flag in step with its row's delete checkbox.
 */
package unnamed;

import android.widget.CompoundButton;

import net.bridario.core.v1.commons.model.Notification;

final class NotificationCheckListener2 implements CompoundButton.OnCheckedChangeListener {
    final NotificationListAdapter adapter;
    final NotificationViewHolder2 holder;

    NotificationCheckListener2(NotificationListAdapter listAdapter, NotificationViewHolder2 notificationViewHolder) {
        this.adapter = listAdapter;
        this.holder = notificationViewHolder;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Read from the tag instead of stored here, because the holder is reused for other
        // notifications; a null tag, as before the first bind, is ignored.
        Notification notification = (Notification) this.holder.deleteCheck.getTag();
        if (notification != null) {
            notification.setSelected(isChecked);
        }
    }
}
