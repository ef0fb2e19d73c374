/*
 * Advances the banner flipper to its next view. While the fragment reports itself active, it posts
 * the fragment's flip runnable on the fragment's handler to run again after 6000 ms, so banners
 * rotate every six seconds until isActive turns false.
 */
package unnamed;

import net.bridario.core.v2.tablet.fragments.BannerTabletFragment;

public final class BannerFlipRunnable implements Runnable {
    final BannerTabletFragment fragment;

    public BannerFlipRunnable(BannerTabletFragment fragment2) {
        this.fragment = fragment2;
    }

    public final void run() {
        BannerTabletFragment.getFlipper(this.fragment).showNext();
        if (BannerTabletFragment.isActive(this.fragment)) {
            BannerTabletFragment.getHandler(this.fragment).postDelayed(BannerTabletFragment.getFlipRunnable(this.fragment), 6000);
        }
    }
}
