/*
 * Progress listener passed with each notification cover image request; it ignores every progress
 * update, so no loading progress is shown.
 */
package unnamed;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

final class NotificationImageCallback implements ImageLoadingProgressListener {
    final NotificationListAdapter adapter;

    NotificationImageCallback(NotificationListAdapter listAdapter) {
        this.adapter = listAdapter;
    }

    @Override
    public void onProgressUpdate(String imageUri, android.view.View view, int current, int total) {
    }
}
