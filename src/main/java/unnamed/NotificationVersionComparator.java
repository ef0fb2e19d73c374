/*
 * Orders Notification objects by ascending version code through a raw Comparator, so callers can
 * sort notifications from lowest to highest version.
 */
package unnamed;

import java.util.Comparator;

import net.bridario.core.v1.commons.model.Notification;

final class NotificationVersionComparator implements Comparator {
    final NotificationsLoader owner;

    NotificationVersionComparator(NotificationsLoader notificationsLoader) {
        this.owner = notificationsLoader;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        Notification notification = (Notification) obj;
        Notification notification2 = (Notification) obj2;
        // Integer.compare cannot overflow the way subtraction could; versions 3 and 7 give a
        // negative result, so 3 sorts first.
        return Integer.compare(notification.getVersionCode(), notification2.getVersionCode());
    }
}
