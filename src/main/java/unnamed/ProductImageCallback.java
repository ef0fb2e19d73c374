/*
 * Progress listener given with each product image request; every update is ignored, so only the
 * placeholder and the final image are seen.
 */
package unnamed;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

final class ProductImageCallback implements ImageLoadingProgressListener {
    final ProductListAdapter adapter;

    ProductImageCallback(ProductListAdapter productListAdapter) {
        this.adapter = productListAdapter;
    }

    @Override
    public void onProgressUpdate(String imageUri, android.view.View view, int current, int total) {
    }
}
