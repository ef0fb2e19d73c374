/*
 * Progress listener given to the image loader for each gallery image; it keeps the ImageViewAdder
 * that created it and does nothing on progress updates.
 */
package unnamed;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

final class ImageAddCallback
        implements ImageLoadingProgressListener
{

    final ImageViewAdder adder;

    ImageAddCallback(ImageViewAdder adder)
    {
        this.adder = adder;
    }

    @Override
    public void onProgressUpdate(String imageUri, android.view.View view, int current, int total) {
    }
}
