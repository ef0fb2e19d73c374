/*
 * Progress listener given to the image loader for rows of ProductListTask's first loop; it ignores
 * every progress update and only keeps its owner task.
 */
package unnamed;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

final class FirstListImageFailureCallback implements ImageLoadingProgressListener {
	final ProductListTask owner;
	
	FirstListImageFailureCallback(ProductListTask task)
	{
		owner = task;
	}

    @Override
    public void onProgressUpdate(String imageUri, android.view.View view, int current, int total) {
    }
}
