/*
 * Listens for image-loading progress for the image detail fragment, but ignores every update.
 */
package unnamed;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import net.bridario.core.v2.tablet.fragments.ImageDetailTabletFragmentM1;

public final class ImageDetailCallback implements ImageLoadingProgressListener {
    final ImageDetailTabletFragmentM1 fragment;
    public ImageDetailCallback(ImageDetailTabletFragmentM1 imageDetailTabletFragmentM1) {
        super();
        fragment = imageDetailTabletFragmentM1;
    }

    @Override
    public void onProgressUpdate(String imageUri, android.view.View view, int current, int total) {
    }
}
