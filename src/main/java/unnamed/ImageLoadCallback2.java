/*
 * Progress listener passed along with the single-image load in ImageLoadRunnable2; it keeps that
 * runnable as its parent and ignores every progress update.
 */
package unnamed;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

final class ImageLoadCallback2 implements ImageLoadingProgressListener {
	final ImageLoadRunnable2 parent;
	
    ImageLoadCallback2(ImageLoadRunnable2 runnable) {
   		parent=runnable;
   	}

    @Override
    public void onProgressUpdate(String imageUri, android.view.View view, int current, int total) {
    }
};
