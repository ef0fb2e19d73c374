/*
 * Progress listener handed to every image load in RssListAdapter; it keeps the adapter but ignores
 * all progress updates.
 */
package unnamed;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

final class RssImageCallback implements
		ImageLoadingProgressListener {
	final RssListAdapter adapter;

	RssImageCallback(RssListAdapter paramArrayAdapter) {
		this.adapter = paramArrayAdapter;
	}

    @Override
    public void onProgressUpdate(String imageUri, android.view.View view, int current, int total) {
    }
}
