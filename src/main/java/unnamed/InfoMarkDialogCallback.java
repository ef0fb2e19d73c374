/*
 * Progress listener for image loads tied to a map info-mark dialog; it keeps a reference to the
 * dialog but does nothing on any progress update.
 */
package unnamed;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import net.bridario.core.v2.ui.MapInfoMarkDialog;

/**
 * Clase que implementa la interfaz
 * {@link ImageLoadListener2}.
 * 
 * @see net.bridario.core.v2.ui.MapInfoMarkDialog
 *
 */
public final class InfoMarkDialogCallback implements ImageLoadingProgressListener {
	final MapInfoMarkDialog dialog;
	
	public InfoMarkDialogCallback(MapInfoMarkDialog dialog) {
		this.dialog = dialog;
	}

    @Override
    public void onProgressUpdate(String imageUri, android.view.View view, int current, int total) {
    }
}
