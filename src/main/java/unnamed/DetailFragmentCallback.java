/*
 * Image-loader progress listener tied to a DetailProductoTabletFragment; its onProgressUpdate body
 * is empty, so progress events are received and ignored.
 */
package unnamed;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import net.bridario.core.v2.tablet.shop.DetailProductoTabletFragment;

public final class DetailFragmentCallback implements ImageLoadingProgressListener {
    final DetailProductoTabletFragment fragment;

    public DetailFragmentCallback(DetailProductoTabletFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressUpdate(String imageUri, android.view.View view, int current, int total) {
    }
}
