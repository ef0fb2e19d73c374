package unnamed;

import net.bridario.core.v2.tablet.shop.DetailProductoTabletFragment;

public final class DetailFragmentCallback implements ImageLoadListener2 {
    final DetailProductoTabletFragment fragment;

    public DetailFragmentCallback(DetailProductoTabletFragment fragment) {
        this.fragment = fragment;
    }
}
