/*
 * Ties the image loader's callbacks to the detail screen's progress wheel, which it reaches
 * through the activity's static getProgressWheel accessor. Starting a load shows the wheel, and
 * both a completed and a failed load hide it again.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

import net.bridario.core.v2.ui.shop.DetailProductoActivity;

/** Loading listener for the product image of DetailProductoActivity: the progress wheel shows while it loads; a failed load shows the default image. */
public final class ProductDetailLoadingListener extends FallbackImageListener {
    /**
     * Activity whose progress wheel is toggled; it is held for as long as the listener lives.
     */
    final DetailProductoActivity owner;

    public ProductDetailLoadingListener(DetailProductoActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        DetailProductoActivity.getProgressWheel(owner).setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        DetailProductoActivity.getProgressWheel(owner).setVisibility(View.GONE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // The parent's failure handling runs first, then the wheel is hidden exactly as on
        // success.
        super.onLoadingFailed(imageUri, view, failReason);
        DetailProductoActivity.getProgressWheel(owner).setVisibility(View.GONE);
    }
}
