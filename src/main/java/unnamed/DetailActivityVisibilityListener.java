/*
 * Image-loading listener for the detail activity that shows the activity's progress wheel when an
 * image starts loading. It hides the wheel when loading completes or fails. onLoadingCancelled is
 * not overridden in this class.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import net.bridario.core.v2.tablet.shop.DetailProductoActivityTablet;

public final class DetailActivityVisibilityListener extends SimpleImageLoadingListener {
    final DetailProductoActivityTablet activity;

    public DetailActivityVisibilityListener(DetailProductoActivityTablet activity) {
        super();
        this.activity = activity;
    }

    /**
     * Begin loading image, show progress
     */
    @Override
    public final void onLoadingStarted(String imageUri, View view) {
        DetailProductoActivityTablet.getProgressWheel(activity).setVisibility(View.VISIBLE);
    }

    /**
     * Finish loading image, hide progress
     */
    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // GONE, rather than INVISIBLE, also removes the wheel's space from the layout.
        DetailProductoActivityTablet.getProgressWheel(activity).setVisibility(View.GONE);
    }

    /**
     * Loading image failed, hide progress
     */
    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        DetailProductoActivityTablet.getProgressWheel(activity).setVisibility(View.GONE);
    }
}
