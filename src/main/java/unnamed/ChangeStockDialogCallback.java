/*
 * Image-loader progress listener tied to a ChangeStockProductsDialogTablet; its onProgressUpdate
 * body is empty, so progress events are received and ignored.
 */
package unnamed;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import net.bridario.core.v2.tablet.shop.ChangeStockProductsDialogTablet;

public final class ChangeStockDialogCallback implements ImageLoadingProgressListener {
    final ChangeStockProductsDialogTablet dialog;

    public ChangeStockDialogCallback(ChangeStockProductsDialogTablet dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onProgressUpdate(String imageUri, android.view.View view, int current, int total) {
    }
}
