package unnamed;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

/**
 * Callback de la unica imagen para el loader
 *
 */
final class SingleImageCallback implements ImageLoadingProgressListener {

    /** Loader padre */
    final SingleImageLoader loader;

    /** Constructor del listener del loader */
    SingleImageCallback(SingleImageLoader parent) {
        // Only stores its loader; this class declares nothing else.
        loader = parent;
    }

    @Override
    public void onProgressUpdate(String imageUri, android.view.View view, int current, int total) {
    }
}
