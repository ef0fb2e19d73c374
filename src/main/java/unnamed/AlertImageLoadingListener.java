/*
 * Two constructors accept either alert adapter and store it in one Object field. All loading
 * behavior is inherited from FallbackImageListener.
 */
package unnamed;

/** Loading listener for the alert images of AlertListAdapter / AlertsAdapter; a failed load shows the default image. */
public final class AlertImageLoadingListener extends FallbackImageListener {
    final Object owner;

    public AlertImageLoadingListener(AlertListAdapter owner) {
        this.owner = owner;
    }

    public AlertImageLoadingListener(AlertsAdapter owner) {
        this.owner = owner;
    }
}
