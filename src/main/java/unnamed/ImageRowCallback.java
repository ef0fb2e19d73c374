/*
 * Progress listener for one image load that keeps a reference to its ImageRowLoader. It receives
 * progress updates and ignores them.
 */
package unnamed;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

final class ImageRowCallback implements ImageLoadingProgressListener
{
	final ImageRowLoader  row;
	
	ImageRowCallback(final ImageRowLoader loader)
	{
		row = loader;
	}

    @Override
    public void onProgressUpdate(String imageUri, android.view.View view, int current, int total) {
    }
}
