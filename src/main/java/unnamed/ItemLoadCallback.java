/*
 * Progress listener given to each gallery image load in ImageItemRunnable; it keeps that runnable
 * as its parent and does nothing on progress updates.
 */
package unnamed;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

final class ItemLoadCallback implements ImageLoadingProgressListener {
	final ImageItemRunnable parent;
	
   	ItemLoadCallback(ImageItemRunnable runnable) {
    	parent=runnable;
    }

    @Override
    public void onProgressUpdate(String imageUri, android.view.View view, int current, int total) {
    }
};
