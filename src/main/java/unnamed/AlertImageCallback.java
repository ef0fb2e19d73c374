/*
 * Progress listener passed to every image load in AlertsAdapter; onProgressUpdate ignores every
 * report, so loading progress has no visible effect.
 */
package unnamed;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

/** Callback de carga de imágenes sin acciones propias */
final class AlertImageCallback implements ImageLoadingProgressListener
{
	final AlertsAdapter adapter;
	
	AlertImageCallback(AlertsAdapter adapter) { this.adapter = adapter; }

    @Override
    public void onProgressUpdate(String imageUri, android.view.View view, int current, int total) {
    }
}
