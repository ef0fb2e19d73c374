package unnamed;

import android.view.View;

import net.bridario.core.v2.tablet.shop.DetailProductoActivityTablet;

public final class DetailActivityVisibilityListener extends ImageLoadListener3 {
    final DetailProductoActivityTablet activity;

    public DetailActivityVisibilityListener(DetailProductoActivityTablet activity) {
        super();
        this.activity = activity;
    }

    /**
     * Begin loading image, show progress
     */
    @Override
    public final void onLoadStarted() {
        DetailProductoActivityTablet.getProgressWheel(activity).setVisibility(View.VISIBLE);
    }

    /**
     * Finish loading image, hide progress
     */
    @Override
    public final void onLoadFinished() {
        DetailProductoActivityTablet.getProgressWheel(activity).setVisibility(View.GONE);
    }

    /**
     * Loading image failed, hide progress
     */
    @Override
    public final void onLoadFailed() {
        DetailProductoActivityTablet.getProgressWheel(activity).setVisibility(View.GONE);
    }
}
