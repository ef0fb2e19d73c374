/*
 * Image-loading progress listener tied to an ImageCarritoDialogTablet; onProgressUpdate ignores
 * every update.
 */
package unnamed;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import net.bridario.core.v2.tablet.shop.ImageCarritoDialogTablet;

public final class ImageDialogCallback implements ImageLoadingProgressListener {
   final ImageCarritoDialogTablet dialog;

   public ImageDialogCallback(ImageCarritoDialogTablet dialog) {
      this.dialog = dialog;
   }

    @Override
    public void onProgressUpdate(String imageUri, android.view.View view, int current, int total) {
    }
}
