/*
 * Stores its RssListAdapter; all image-load handling comes from the inherited fallback listener.
 */
package unnamed;

/** Loading listener for the RSS item images of RssListAdapter; a failed load shows the default image. */
public final class RssImageListener extends FallbackImageListener {
    final RssListAdapter owner;

    public RssImageListener(RssListAdapter owner) {
        this.owner = owner;
    }
}
