/*
 * Empty progress callback handed to the image loader; every update is ignored, whatever the URI,
 * view or byte counts.
 */
package unnamed;

import android.view.View;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import net.bridario.core.v2.ui.shop.CarritoFragment;

/** Progress listener for the cart product covers of CarritoFragment; download progress is not shown. */
public final class CarritoFragmentRef implements ImageLoadingProgressListener {
    final CarritoFragment owner;

    public CarritoFragmentRef(CarritoFragment owner) {
        this.owner = owner;
    }

    /**
     * Intentionally empty: the cover views show no progress while loading.
     */
    @Override
    public void onProgressUpdate(String imageUri, View view, int current, int total) {
    }
}
