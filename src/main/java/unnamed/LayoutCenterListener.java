/*
 * Runs after the first layout pass to give the banner container a right margin that centers it
 * horizontally on the screen, then unregisters itself.
 */
package unnamed;

import android.graphics.Point;
import android.view.Display;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.core.v2.tablet.fragments.MainTabletFragment;

public final class LayoutCenterListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final MainTabletFragment fragment;

    public LayoutCenterListener(MainTabletFragment mainTabletFragment) {
        this.fragment = mainTabletFragment;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        // Any failure, such as a detached fragment or a different activity type, is ignored and
        // leaves the layout as it is.
        try {
            Display defaultDisplay = ((MainActivityTablet) this.fragment.getActivity()).getWindowManager().getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getSize(point);
            // For a 1280-pixel display and a 400-pixel banner, the margin is 640 - 200 = 440.
            int i = point.x / 2;
            int width = MainTabletFragment.getBannerContainer(this.fragment).getWidth() / 2;
            // right margin so that the view's center sits at the screen's center
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) MainTabletFragment.getBannerContainer(this.fragment).getLayoutParams();
            layoutParams.setMargins(0, 0, i - width, 0);
            MainTabletFragment.getBannerContainer(this.fragment).setLayoutParams(layoutParams);
            // Removing the listener keeps later layouts, including the one triggered by
            // setLayoutParams, from recomputing the margin.
            MainTabletFragment.getBannerContainer(this.fragment).getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } catch (Exception e) {
        }
    }
}
