/*
 * Progress listener for image loads started from the alert list; it holds its owning adapter and
 * does nothing with the progress it receives.
 */
package unnamed;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

final class AlertListImageLoadListener implements ImageLoadingProgressListener {
  final AlertListAdapter owner;

  AlertListImageLoadListener(AlertListAdapter owner) {
    this.owner = owner;
  }

    /**
     * Left empty, so progress updates have no effect.
     */
    @Override
    public void onProgressUpdate(String imageUri, android.view.View view, int current, int total) {
    }
}
