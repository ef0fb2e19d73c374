package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import net.bridario.core.v1.commons.ui.ImageGalleryActivity;
import net.bridario.core.v1.m4.ui.DetailFidelizacionNotificationActivity;
import net.bridario.core.v2.ui.YoutubeDialog;

/**
 * Clase que contiene el código correspondiente a las acciones que deben realizarse en función
 * del tipo de multimedia al que se hace clic.
 */
public final class ItemClickListener2 implements View.OnClickListener {
	final DetailFidelizacionNotificationActivity activity;
	
	public ItemClickListener2(DetailFidelizacionNotificationActivity notificationActivity) {
		activity = notificationActivity;
	}

	public final void onClick(View v) {
		/* 	indentificador del archivo (tag), que se compone del tipo:valor
			"video:URL" se trata de un recurso diferente a imágen
			"image:NUMBER" se trata de una imagen gestionada desde la galería
		 */
		final String fullTag = (String)v.getTag();
		final String type = fullTag.substring(0, fullTag.indexOf(":"));
		final String value = fullTag.substring(fullTag.indexOf(":")+1);
		
		if(type.compareTo("video") == 0) {
			if(value.contains("http://") || value.contains("https://")) {
				/* 
					se trata de una URL, puede ser direccion arbitraria, documento media o imagen
				*/
				if(value.contains("youtube.com/watch?v=")) {
					/* 
						se llama a la actividad de reproducción de videos de youtube
					*/
					final String vid=value.substring(
							value.indexOf("youtube.com/watch?v=")+20, 
							value.length()
					);
					// "youtube.com/watch?v=" is 20 characters long, so vid starts right after it.
					// Anything following the id stays in vid.
					final Intent launch = new Intent(DetailFidelizacionNotificationActivity.getContext(activity), YoutubeDialog.class);
					
					launch.putExtra("idVideo", vid);
					activity.startActivity(launch);					
				}
				else if(value.contains("youtu.be")) {
					/*
						se llama a la actividad de reproducción de videos de youtube con enlace corto youtu.be
					*/
					final String vid=value.substring(
							value.indexOf("youtu.be")+9, 
							value.length()
					);
					final Intent launch = new Intent(DetailFidelizacionNotificationActivity.getContext(activity), YoutubeDialog.class);
					
					launch.putExtra("idVideo", vid);
					activity.startActivity(launch);
				}
				else {
					/* 
						se trata de una URL arbitraria de cualquier servicio
						se lanza el intent para acceder a través de un navegador
					*/
	       		    final Intent intent = new Intent(Intent.ACTION_VIEW);
	       		    intent.setData(Uri.parse(value));
	       		    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	       		    activity.startActivity(intent);
				}
			}
			else {
				Toast.makeText(DetailFidelizacionNotificationActivity.getContext(activity), net.bridario.packpr2752id4066.R.string.error_intentando_acceder_al_enlace_asociado, Toast.LENGTH_SHORT).show();
			}
		}
		else if(type.compareTo("image") == 0) {
			/* se trata de una imagen de la galería de la notificación */
			final Intent intent = new Intent(activity, ImageGalleryActivity.class);
			
			// value is the index from the "image:"+i tag, so it must refer to this same list. A
			// non-numeric value makes parseInt throw.
			intent.putStringArrayListExtra("com.bridario.puublix2.extra.images_paths", DetailFidelizacionNotificationActivity.getImageUrls(activity));
			intent.putExtra("com.bridario.puublix2.extra.pos_image_selected", Integer.parseInt(value));
			activity.startActivity(intent);
			// Must come right after startActivity so the animations apply to that transition.
			activity.overridePendingTransition(net.bridario.packpr2752id4066.R.anim.activity_open_enter, net.bridario.packpr2752id4066.R.anim.activity_close_exit);
		}
	}
}
