/*
 * Progress listener given to the image loader for each PhotoGalleryAdapter card; onProgressUpdate
 * is empty, so all progress updates are ignored.
 */
package unnamed;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

final class PhotoLoadCallbacks implements ImageLoadingProgressListener {
    final PhotoGalleryAdapter adapter;

    PhotoLoadCallbacks(final PhotoGalleryAdapter a) {
        this.adapter = a;
    }

    @Override
    public void onProgressUpdate(String imageUri, android.view.View view, int current, int total) {
    }
}
