/*
 * Copies a row checkbox's checked state into the notification stored in that checkbox's tag, so a
 * selection stays with the item when rows are recycled.
 */
package unnamed;

import android.widget.CompoundButton;

import net.bridario.core.v1.commons.model.Notification;

final class NotificationCheckListener implements CompoundButton.OnCheckedChangeListener {
  final NotificationAdapter2 adapter;
  final NotificationViewHolder holder;

  NotificationCheckListener(NotificationAdapter2 adapter, NotificationViewHolder holder) {
    this.adapter = adapter;this.holder = holder;
  }

  public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
    // The tag is read when the event fires, so it follows the item currently bound to the row; a
    // null tag is ignored.
    Notification notification = (Notification)holder.checkBox.getTag();
    if (notification != null)
      notification.setSelected(flag);
  }
}
