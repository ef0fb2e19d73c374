/*
 * Adds only a reference to the owning FeedItemAdapter; all loading behavior is inherited from
 * FallbackImageListener.
 */
package unnamed;

/** Loading listener for the RSS feed item images of FeedItemAdapter; a failed load shows the default image. */
public final class AdapterLoadingListener extends FallbackImageListener {
    final FeedItemAdapter owner;

    public AdapterLoadingListener(FeedItemAdapter owner) {
        this.owner = owner;
    }
}
