/*
 * Image-loading listener for the detail fragment that shows the fragment's progress wheel when an
 * image starts loading. It hides the wheel when loading completes or fails. onLoadingCancelled is
 * not overridden in this class.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import net.bridario.core.v2.tablet.shop.DetailProductoTabletFragment;

public final class DetailFragmentVisibilityListener extends SimpleImageLoadingListener {
    final DetailProductoTabletFragment fragment;

    public DetailFragmentVisibilityListener(DetailProductoTabletFragment fragment) {
        super();
        this.fragment = fragment;
    }

    /**
     * Begin loading image, show progress
     */
    @Override
    public final void onLoadingStarted(String imageUri, View view) {
        DetailProductoTabletFragment.getProgressWheel(fragment).setVisibility(View.VISIBLE);
    }

    /**
     * Finish loading image, hide progress
     */
    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // GONE, rather than INVISIBLE, also removes the wheel's space from the layout.
        DetailProductoTabletFragment.getProgressWheel(fragment).setVisibility(View.GONE);
    }

    /**
     * Loading image failed, hide progress
     */
    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        DetailProductoTabletFragment.getProgressWheel(fragment).setVisibility(View.GONE);
    }
}
