/*
 * Progress listener whose only state is its product detail activity; every progress update is
 * ignored.
 */
package unnamed;

import android.view.View;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import net.bridario.core.v2.ui.shop.DetailProductoActivity;

/** Progress listener for the product image of DetailProductoActivity; download progress is not shown. */
public final class DetailActivityRef implements ImageLoadingProgressListener {
    final DetailProductoActivity owner;

    public DetailActivityRef(DetailProductoActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressUpdate(String imageUri, View view, int current, int total) {
    }
}
