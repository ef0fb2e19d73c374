/*
 * Image-loading progress listener passed with each cover image request from the notification list;
 * it holds the adapter and ignores every update.
 */
package unnamed;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

final class NotificationAdapterOwner implements ImageLoadingProgressListener {
  final NotificationAdapter2 adapter;

  NotificationAdapterOwner(NotificationAdapter2 adapter) {
    this.adapter = adapter;
  }

    /**
     * Empty, so progress values for a cover load are discarded.
     */
    @Override
    public void onProgressUpdate(String imageUri, android.view.View view, int current, int total) {
    }
}
