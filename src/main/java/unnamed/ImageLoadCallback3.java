/*
 * Progress listener handed to Universal Image Loader for notification cover images; it keeps its
 * adapter but ignores every progress update.
 */
package unnamed;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

final class ImageLoadCallback3 implements ImageLoadingProgressListener {
    final NotificationAdapter4 adapter;

    ImageLoadCallback3(NotificationAdapter4 parent) {
        adapter = parent;
    }

    @Override
    public void onProgressUpdate(String imageUri, android.view.View view, int current, int total) {
    }
}
