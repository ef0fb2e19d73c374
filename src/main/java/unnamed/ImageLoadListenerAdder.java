/*
 * Progress listener passed with each image load on the detail screen. onProgressUpdate ignores
 * every update, so download progress is not shown.
 */
package unnamed;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

final class ImageLoadListenerAdder implements ImageLoadingProgressListener {
	final ImageViewAdder3 task;

	ImageLoadListenerAdder(ImageViewAdder3 imageViewAdder3) {
		task = imageViewAdder3;
	}

    @Override
    public void onProgressUpdate(String imageUri, android.view.View view, int current, int total) {
    }
}
