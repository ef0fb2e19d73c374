/*
 * Binds a FallbackImageListener to its VideoListAdapter and adds no behaviour of its own beyond
 * keeping that reference.
 */
package unnamed;

/** Loading listener for the video thumbnails of VideoListAdapter; a failed load shows the default image. */
public final class VideoImageLoadListener extends FallbackImageListener {
    final VideoListAdapter owner;

    public VideoImageLoadListener(VideoListAdapter owner) {
        this.owner = owner;
    }
}
