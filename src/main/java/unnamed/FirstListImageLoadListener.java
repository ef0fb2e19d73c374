/*
 * Keeps one row's progress wheel in step with the image loader for that row's cover image: the
 * wheel appears when loading starts and disappears once the image is in place. Only these three
 * callbacks are overridden, so a cancelled load falls to SimpleImageLoadingListener's empty
 * default and leaves the wheel as it was.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import net.bridario.core.v2.util.ProgressWheel;

final class FirstListImageLoadListener extends SimpleImageLoadingListener {
    final ProductListTask owner;
    final ProgressWheel wheel;

    FirstListImageLoadListener(ProductListTask task, ProgressWheel progresswheel) {
        super();
        owner = task;
        wheel = progresswheel;
    }

    @Override
    public final void onLoadingStarted(String imageUri, View view) {
        wheel.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        wheel.setVisibility(View.GONE);
    }

    /**
     * When loading fails the wheel is hidden.
     */
    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        wheel.setVisibility(View.GONE);
    }

}
