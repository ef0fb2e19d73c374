/*
 * Compares two notifications by version code for Collections.sort in NotificationLoadTask7,
 * returning a negative, zero or positive result.
 */
package unnamed;

import java.util.Comparator;

import net.bridario.core.v1.commons.model.Notification;

/**
 * Orders notifications by version code, lowest first.
 */
final class VersionComparator implements Comparator {
    final NotificationLoadTask7 task;
    VersionComparator(NotificationLoadTask7 task) {
        super();
        this.task = task;
    }

    @Override
    public final int compare(Object notification1, Object notification2) {
        // Both arguments must be Notification objects, or these casts throw ClassCastException.
        Notification n1 = (Notification) notification1;
        Notification n2 = (Notification) notification2;
        int version1 = n1.getVersionCode();
        int version2 = n2.getVersionCode();
        // Integer.compare returns only the sign, so extreme values such as Integer.MIN_VALUE
        // against 1 are ordered correctly where subtracting the two would overflow.
        return Integer.compare(version1, version2);
    }
}
