/*
 * Image-loading progress listener bound to an ImageDetailFragmentM1. Its progress callback has an
 * empty body, so updates have no effect.
 */
package unnamed;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import net.bridario.core.v2.ui.ImageDetailFragmentM1;

public final class ImageDetailHolder implements ImageLoadingProgressListener {

	final ImageDetailFragmentM1 fragment;

	public ImageDetailHolder(ImageDetailFragmentM1 imageDetailFragmentM1) {
		this.fragment = imageDetailFragmentM1;
	}

    @Override
    public void onProgressUpdate(String imageUri, android.view.View view, int current, int total) {
    }
}
