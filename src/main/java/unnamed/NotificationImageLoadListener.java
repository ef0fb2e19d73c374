/*
 * Image loading listener tied to NotificationListAdapter; all of its loading behaviour comes from
 * FallbackImageListener.
 */
package unnamed;

/** Loading listener for the notification cover images of NotificationListAdapter; a failed load shows the default image. */
public final class NotificationImageLoadListener extends FallbackImageListener {
    final NotificationListAdapter owner;

    public NotificationImageLoadListener(NotificationListAdapter owner) {
        this.owner = owner;
    }
}
