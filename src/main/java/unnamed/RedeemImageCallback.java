/*
 * Progress listener for the redeem dialog's product image that ignores every update, so the image
 * loads with no progress shown.
 */
package unnamed;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

final class RedeemImageCallback implements ImageLoadingProgressListener {
	
	final RedeemDialogListener parent;
	
	RedeemImageCallback(final RedeemDialogListener parent) {
		this.parent = parent;
	}

    @Override
    public void onProgressUpdate(String imageUri, android.view.View view, int current, int total) {
    }
}
