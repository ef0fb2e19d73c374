/*
 * Click handler for media views whose tag is a string of the form type:value. For video, YouTube
 * links open in YoutubeTabletDialog with the extracted video id, and other URLs open through an
 * ACTION_VIEW intent. For image, it opens ImageGalleryTabletActivity with all image URLs and the
 * tag's value as the selected index.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import net.bridario.core.v2.tablet.ImageGalleryTabletActivity;
import net.bridario.core.v2.tablet.YoutubeTabletDialog;
import net.bridario.core.v2.tablet.fragments.DetailFidelizacionNotificationTabletFragment;
import net.bridario.packpr2752id4066.R;

public final class MediaClickListener2 implements View.OnClickListener{
	
	final DetailFidelizacionNotificationTabletFragment fragment;
	
	public MediaClickListener2(
			DetailFidelizacionNotificationTabletFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		String texto = (String) v.getTag();
		
		// Splits at the first colon, so later colons stay in the value: video:a:b gives type video
		// and url a:b. A tag with no colon throws StringIndexOutOfBoundsException.
		String tipo = texto.substring(0, texto.indexOf(":")) ;
		String url = texto.substring(texto.indexOf(":") + 1);
		
		if(tipo.compareTo("video")==0) {
			if(url.contains("youtube.com/watch?v=")) {
				//Si es un link de youtube en un dialog
				int idx = url.indexOf("youtube.com/watch?v=") + 20;

				// The offset of 20 skips the whole watch marker, so everything after it, including
				// any further query parameters, becomes the id.
				String idVideo = url.substring(idx, url.length());

				Intent i = new Intent(fragment.getActivity(),YoutubeTabletDialog.class);
				i.putExtra("idVideo", idVideo);
				fragment.startActivity(i);


			}else if(url.contains("youtu.be")) {

				// The offset of 9 skips the host name and the slash after it, so youtu.be/abc
				// gives the id abc.
				int idx = url.indexOf("youtu.be") + 9;

				String idVideo = url.substring(idx, url.length());

				Intent i = new Intent(fragment.getActivity(),YoutubeTabletDialog.class);
				i.putExtra("idVideo", idVideo);
				fragment.startActivity(i);

			}else { //Si no es de youtube, abrimos la URL con la aplicación del sistema
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				fragment.startActivity(intent);
			}

		}else if(tipo.compareTo("image")==0) {
			Intent i = new Intent(fragment.getActivity(), ImageGalleryTabletActivity.class);
			i.putStringArrayListExtra("com.bridario.puublix2.extra.images_paths", DetailFidelizacionNotificationTabletFragment.getImageUrls(fragment));
			// For images, the value after the colon must be a decimal index; anything else throws
			// NumberFormatException.
			i.putExtra("com.bridario.puublix2.extra.pos_image_selected", Integer.parseInt(url));
			fragment.startActivity(i);
			fragment.getActivity().overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_close_exit);
		}
	}

}
