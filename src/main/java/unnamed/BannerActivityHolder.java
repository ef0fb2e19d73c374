/*
 * Receives download progress for BannerActivity's banner images and drops every update, keeping
 * only a reference to the activity that created it.
 */
package unnamed;

import android.view.View;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import net.bridario.core.v1.commons.ui.BannerActivity;

/** Progress listener for the banner images of BannerActivity; download progress is not shown. */
public final class BannerActivityHolder implements ImageLoadingProgressListener {
    final BannerActivity owner;

    public BannerActivityHolder(BannerActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressUpdate(String imageUri, View view, int current, int total) {
    }
}
