/*
 * Progress listener given to the image loader for each gallery image; it keeps the
 * ImageLoadRunnable that created it and ignores every progress update.
 */
package unnamed;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

final class ImageLoadCallback implements ImageLoadingProgressListener {

    ImageLoadCallback(ImageLoadRunnable imageloadrunnable) {
        runnable = imageloadrunnable;
    }

    final ImageLoadRunnable runnable;

    @Override
    public void onProgressUpdate(String imageUri, android.view.View view, int current, int total) {
    }
}
