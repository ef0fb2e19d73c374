/*
 * Receives download progress for alert images and ignores every update, keeping only a reference
 * to the adapter that created it.
 */
package unnamed;

import android.view.View;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

/** Progress listener for the alert images of AlertListAdapter; download progress is not shown. */
public final class AlertImageProgressListener implements ImageLoadingProgressListener {
    final AlertListAdapter owner;

    public AlertImageProgressListener(AlertListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressUpdate(String imageUri, View view, int current, int total) {
    }
}
