package unnamed;

import net.bridario.core.v2.tablet.fragments.BannerTabletFragment;

/**
 * Implements ImageLoadListener2 with no methods of its own and only keeps the fragment.
 */
public final class BannerCallback implements ImageLoadListener2 {
    final BannerTabletFragment fragment;

    public BannerCallback(BannerTabletFragment fragment2) {
        this.fragment = fragment2;
    }
}
