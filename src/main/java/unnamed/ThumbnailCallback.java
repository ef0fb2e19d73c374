package unnamed;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

/**
 * Callback del thumbnail para el loader
 *
 */
final class ThumbnailCallback implements ImageLoadingProgressListener {

    /** Loader padre */
    final ThumbnailLoader loader;

    /** Constructor del listener del loader */
    ThumbnailCallback(ThumbnailLoader parent) {
        // Only stores its loader; this class declares nothing else.
        loader = parent;
    }

    @Override
    public void onProgressUpdate(String imageUri, android.view.View view, int current, int total) {
    }
}
