/*
 * Image-loading progress listener bound to a banner activity; onProgressUpdate has an empty body,
 * so every progress report is ignored.
 */
package unnamed;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import net.bridario.core.v1.commons.ui.BannerActivity;

public final class ImageLoadListener2 implements ImageLoadingProgressListener {

	final BannerActivity activity;

	public ImageLoadListener2(BannerActivity banneractivity) 
	{
		activity = banneractivity;
	}

    @Override
    public void onProgressUpdate(String imageUri, android.view.View view, int current, int total) {
    }
}
