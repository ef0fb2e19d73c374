package unnamed;

/**
 * Keeps the adapter; it is passed as the second listener when cover images load.
 */
final class NotificationImageCallback implements ImageLoadListener2 {
    final NotificationListAdapter adapter;

    NotificationImageCallback(NotificationListAdapter listAdapter) {
        this.adapter = listAdapter;
    }
}
