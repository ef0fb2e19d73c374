package unnamed;

import android.view.View;

import net.bridario.core.v2.util.ProgressWheel;

/**
 * Shows the row's progress wheel while its image loads.
 */
final class FirstListImageLoadListener extends ImageLoadListener3 {
    final ProductListTask owner;
    final ProgressWheel wheel;

    FirstListImageLoadListener(ProductListTask task, ProgressWheel progresswheel) {
        super();
        owner = task;
        wheel = progresswheel;
    }

    @Override
    public final void onLoadingStarted() {
        wheel.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onLoadingComplete() {
        wheel.setVisibility(View.GONE);
    }

    /**
     * When loading fails the wheel stays visible instead of being hidden.
     */
    @Override
    public final void onLoadingFailed() {
        wheel.setVisibility(View.VISIBLE);
    }

}
