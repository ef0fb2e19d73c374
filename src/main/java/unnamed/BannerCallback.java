/*
 * Image-loading progress listener for a banner fragment; onProgressUpdate ignores every update, so
 * it only keeps the fragment reference it was built with.
 */
package unnamed;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import net.bridario.core.v2.tablet.fragments.BannerTabletFragment;

public final class BannerCallback implements ImageLoadingProgressListener {
    final BannerTabletFragment fragment;

    public BannerCallback(BannerTabletFragment fragment2) {
        this.fragment = fragment2;
    }

    @Override
    public void onProgressUpdate(String imageUri, android.view.View view, int current, int total) {
    }
}
