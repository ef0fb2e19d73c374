/*
 * Passes every progress update from the image loader to an empty method, so the current and total
 * counts have no effect.
 */
package unnamed;

import android.view.View;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

/** Progress listener for the booking header image of LoadBookingsTask; download progress is not shown. */
public final class OwnerHolder implements ImageLoadingProgressListener {
    final LoadBookingsTask owner;

    public OwnerHolder(LoadBookingsTask owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressUpdate(String imageUri, View view, int current, int total) {
    }
}
