package unnamed;

/**
 * Keeps a reference to the adapter that created it.
 */
final class ParentHolder implements ImageLoadListener2 {
    final VideoListAdapter host;

    ParentHolder(VideoListAdapter host) {
        this.host = host;
    }
}
