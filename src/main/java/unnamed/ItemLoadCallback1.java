/*
 * The owner is only stored; all failure behaviour is inherited.
 */
package unnamed;

/** Loading listener for the notification gallery images of ImageItemRunnable; a failed load shows the default image. */
public final class ItemLoadCallback1 extends FallbackImageListener {
    final ImageItemRunnable owner;

    public ItemLoadCallback1(ImageItemRunnable owner) {
        this.owner = owner;
    }
}
