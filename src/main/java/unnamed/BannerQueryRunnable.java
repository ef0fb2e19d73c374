/*
 * Loads the banners for the configured category and starts their rotation. It builds a filter
 * whose single argument is the config's categoryId for the id_category column, asks the fragment
 * to load banners with that filter, adds their views, then runs the flip runnable once to show the
 * next banner.
 */
package unnamed;

import net.bridario.core.v2.tablet.fragments.BannerTabletFragment;

public final class BannerQueryRunnable implements Runnable {
    final BannerTabletFragment fragment;

    public BannerQueryRunnable(BannerTabletFragment fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        NotificationFilter nf = new NotificationFilter();
        nf.setSelection("id_category IN (?)");
        nf.setSelectionArgs(new String[]{String.valueOf(ConfigUtils.getConfig(BannerTabletFragment.getFragmentContext(this.fragment)).categoryId)});
        BannerTabletFragment.loadBanners(this.fragment, nf);
        BannerTabletFragment.addBannerViews(this.fragment);
        BannerTabletFragment.getFlipRunnable(this.fragment).run();
    }
}
