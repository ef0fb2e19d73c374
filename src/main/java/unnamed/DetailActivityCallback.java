package unnamed;

import net.bridario.core.v2.tablet.shop.DetailProductoActivityTablet;

public final class DetailActivityCallback implements ImageLoadListener2 {
    final DetailProductoActivityTablet activity;

    public DetailActivityCallback(DetailProductoActivityTablet activity) {
        this.activity = activity;
    }
}
