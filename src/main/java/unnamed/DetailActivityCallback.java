/*
 * Image-loader progress listener tied to a DetailProductoActivityTablet; its onProgressUpdate body
 * is empty, so progress events are received and ignored.
 */
package unnamed;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import net.bridario.core.v2.tablet.shop.DetailProductoActivityTablet;

public final class DetailActivityCallback implements ImageLoadingProgressListener {
    final DetailProductoActivityTablet activity;

    public DetailActivityCallback(DetailProductoActivityTablet activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressUpdate(String imageUri, android.view.View view, int current, int total) {
    }
}
