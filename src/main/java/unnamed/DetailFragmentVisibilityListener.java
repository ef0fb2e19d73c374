package unnamed;

import android.view.View;

import net.bridario.core.v2.tablet.shop.DetailProductoTabletFragment;

public final class DetailFragmentVisibilityListener extends ImageLoadListener3 {
    final DetailProductoTabletFragment fragment;

    public DetailFragmentVisibilityListener(DetailProductoTabletFragment fragment) {
        super();
        this.fragment = fragment;
    }

    /**
     * Begin loading image, show progress
     */
    @Override
    public final void onLoadStarted() {
        DetailProductoTabletFragment.getProgressWheel(fragment).setVisibility(View.VISIBLE);
    }

    /**
     * Finish loading image, hide progress
     */
    @Override
    public final void onLoadFinished() {
        DetailProductoTabletFragment.getProgressWheel(fragment).setVisibility(View.GONE);
    }

    /**
     * Loading image failed, hide progress
     */
    @Override
    public final void onLoadFailed() {
        DetailProductoTabletFragment.getProgressWheel(fragment).setVisibility(View.GONE);
    }
}
