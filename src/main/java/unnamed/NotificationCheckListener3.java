/*
 * Keeps a notification's selected flag in step with a row's delete checkbox. The Notification is
 * read from the checkbox tag at each change, so the listener follows the row as the adapter retags
 * it; a null tag is ignored.
 */
package unnamed;

import android.widget.CompoundButton;

import net.bridario.core.v1.commons.model.Notification;

final class NotificationCheckListener3 implements CompoundButton.OnCheckedChangeListener
{
    final NotificationAdapter3 adapter;
    final NotificationHolder holder;

    NotificationCheckListener3(NotificationAdapter3 adapter, NotificationHolder notificationHolder)
    {
        this.adapter = adapter;
        this.holder = notificationHolder;
    }

    @Override
    public final void onCheckedChanged(CompoundButton checkBox, boolean isChecked)
    {
        final Notification notification = (Notification) this.holder.deleteCheckBox.getTag();
        if (notification != null) {
            notification.setSelected(isChecked);
        }
    }
}
