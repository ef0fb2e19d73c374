/*
 * Same no-op progress listener as CarritoFragmentRef, for the tablet cart screen; onProgressUpdate
 * ignores the URI, view and counts, so nothing changes during a download.
 */
package unnamed;

import android.view.View;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import net.bridario.core.v2.tablet.shop.CarritoTabletFragment;

/** Progress listener for the cart product covers of CarritoTabletFragment; download progress is not shown. */
public final class CarritoHolder implements ImageLoadingProgressListener {
    final CarritoTabletFragment owner;

    public CarritoHolder(CarritoTabletFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressUpdate(String imageUri, View view, int current, int total) {
    }
}
