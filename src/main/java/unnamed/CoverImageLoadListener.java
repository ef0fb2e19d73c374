/*
 * Image listener tied to one of two adapter types. The owner is only stored, and the failure
 * fallback is the inherited one.
 */
package unnamed;

/** Loading listener for the notification cover images of NotificationAdapter2 / NotificationAdapter3; a failed load shows the default image. */
public final class CoverImageLoadListener extends FallbackImageListener {
    final Object owner;

    public CoverImageLoadListener(NotificationAdapter2 owner) {
        this.owner = owner;
    }

    public CoverImageLoadListener(NotificationAdapter3 owner) {
        this.owner = owner;
    }
}
