/*
 * Receives download progress for a product image and discards every update. The adapter passes it
 * to the image loader together with the row's loading listener.
 */
package unnamed;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

final class ImageProgressListener implements ImageLoadingProgressListener {

	final ProductosTabletAdapter adapter;

	ImageProgressListener(ProductosTabletAdapter adapter) {
		this.adapter = adapter;
	}

    @Override
    public void onProgressUpdate(String imageUri, android.view.View view, int current, int total) {
    }
}
