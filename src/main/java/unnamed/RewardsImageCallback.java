/*
 * Progress listener for image loads in the rewards rows; every update is ignored, so product
 * images load with no progress shown.
 */
package unnamed;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

final class RewardsImageCallback implements ImageLoadingProgressListener {
	
	final RewardsAdapter adapter;
	
	RewardsImageCallback(final RewardsAdapter adapter) {
		this.adapter = adapter;
	}

    @Override
    public void onProgressUpdate(String imageUri, android.view.View view, int current, int total) {
    }
}
