/*
 * Receives image download progress callbacks for FeedItemAdapter rows; it keeps the adapter it was
 * created for and ignores every progress update.
 */
package unnamed;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

final class AdapterImageListener implements ImageLoadingProgressListener {

	public AdapterImageListener(FeedItemAdapter adapter) {
		this.adapter = adapter;
	}

	final FeedItemAdapter adapter;

    @Override
    public void onProgressUpdate(String imageUri, android.view.View view, int current, int total) {
    }
}
