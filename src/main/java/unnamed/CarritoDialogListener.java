/*
 * Image-load progress listener that keeps a reference to an ImageCarritoDialog; every progress
 * update is ignored, so it only satisfies the listener interface.
 */
package unnamed;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import net.bridario.core.v2.ui.shop.ImageCarritoDialog;

public final class CarritoDialogListener implements ImageLoadingProgressListener {
    public CarritoDialogListener(ImageCarritoDialog dialog) {
        this.dialog = dialog;
    }

    final ImageCarritoDialog dialog;

    @Override
    public void onProgressUpdate(String imageUri, android.view.View view, int current, int total) {
    }
}
