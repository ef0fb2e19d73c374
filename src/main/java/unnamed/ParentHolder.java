/*
 * Listens for image-loading progress on behalf of a VideoListAdapter and ignores every update it
 * receives.
 */
package unnamed;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

final class ParentHolder implements ImageLoadingProgressListener {
    final VideoListAdapter host;

    ParentHolder(VideoListAdapter host) {
        this.host = host;
    }

    @Override
    public void onProgressUpdate(String imageUri, android.view.View view, int current, int total) {
    }
}
