/*
 * Progress callback passed to each cover image load; it ignores every update, so loading progress
 * shows nothing.
 */
package unnamed;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

final class ImageErrorListener implements ImageLoadingProgressListener
{
    final NotificationAdapter3 adapter;

    ImageErrorListener(NotificationAdapter3 adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onProgressUpdate(String imageUri, android.view.View view, int current, int total) {
    }
}
