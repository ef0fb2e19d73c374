package unnamed;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * The order is "is_new, created_at DESC", so is_new sorts ascending and only created_at is
 * descending.
 */
public final class NotificationContract implements BaseColumns {
    /**
     * The content URI for the notifications.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://net.bridario.provider"
                                                            + ".packpr2752id4066/notifications");

    /**
     * The order to retrieve the notifications.
     */
    public static final String SORT_ORDER = String.format("%s, %s DESC", "is_new",
                                                                         "created_at");
}
