/*
 * Opens the image gallery at the tapped picture. It parses the alert id and index from the view's
 * tag, re-queries all of that alert's image URLs through the adapter, and starts
 * ImageGalleryActivity with both.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import net.bridario.core.v1.commons.ui.ImageGalleryActivity;
import net.bridario.packpr2752id4066.R;

/**
 * Listener para procesar los clicks sobre las imágenes.
 */
final class ImageClickListener implements View.OnClickListener
{
	final AlertsAdapter adapter;
	
	ImageClickListener(AlertsAdapter adapter) { this.adapter = adapter; }
	
	@Override
	public final void onClick(View v)
	{
		String tag = (String) v.getTag();
		// For the tag "image:42,0" this leaves "42,0", which splits into alert id "42" and
		// position "0". A tag without a comma makes params[1] throw.
		tag = tag.substring(tag.indexOf(":") + 1);
		String[] params = tag.split(",");
		
		/* Extraer los parámetros pasados */
		String alertId = params[0];
		String pos = params[1];
		
		/* Buscar las imágenes asociadas a la alerta */
		ArrayList<String> imgUrls = adapter.queryImageUrls(alertId);
		
		/* Iniciar el Activity que muestra la imagen con su tamaño original */
		Intent intent = new Intent(adapter.activity, ImageGalleryActivity.class);
		intent.putStringArrayListExtra("com.bridario.puublix2.extra.images_paths", imgUrls);
		// The position selects an entry in the full URL list, even though the row displays only
		// the first image.
		intent.putExtra("com.bridario.puublix2.extra.pos_image_selected", Integer.parseInt(pos));
		adapter.activity.startActivity(intent);
		adapter.activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_close_exit);
	}
}
