/*
 * Progress listener for gallery image loads that ignores every update, so images load with no
 * progress shown; it only keeps the fragment it was built with.
 */
package unnamed;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import net.bridario.core.v2.tablet.fragments.GalleryTabletFragment;

public final class GalleryImageCallback implements ImageLoadingProgressListener {

	final GalleryTabletFragment fragment;
	
	public GalleryImageCallback(final GalleryTabletFragment fragment) {
		this.fragment = fragment;
	}

    @Override
    public void onProgressUpdate(String imageUri, android.view.View view, int current, int total) {
    }
}
