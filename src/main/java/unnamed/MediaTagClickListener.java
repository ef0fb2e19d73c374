/*
 * Click handler for media thumbnails whose tag is a String of the form id:value. A video tag opens
 * YouTube links in YoutubeDialog with the extracted video id and opens any other http or https
 * link through ACTION_VIEW. An image tag opens ImageGalleryActivity on the activity's image URL
 * list at the index given in value; other ids do nothing.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import net.bridario.core.v1.commons.ui.ImageGalleryActivity;
import net.bridario.core.v1.m1.ui.DetailFidelizacionNotificationActivity;
import net.bridario.core.v2.ui.YoutubeDialog;
import net.bridario.packpr2752id4066.R;

public final class MediaTagClickListener implements View.OnClickListener {

	final DetailFidelizacionNotificationActivity activity;
	
	public MediaTagClickListener(DetailFidelizacionNotificationActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		final String tag = (String) v.getTag();
		// The tag must contain a colon, or indexOf returns -1 and substring throws. Only the first
		// colon splits the tag, so the value may hold more colons, as a URL does.
		final String tagId = tag.substring(0, tag.indexOf(":"));
		final String tagValue = tag.substring(tag.indexOf(":") + 1);
		
		if (tagId.compareTo("video") == 0) {
			// Values without an http or https scheme are rejected with a toast.
			if (!tagValue.contains("http://") && !tagValue.contains("https://")) {
				Toast.makeText(DetailFidelizacionNotificationActivity.getAppContext(activity),
						R.string.error_intentando_acceder_al_enlace_asociado, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			
			if(tagValue.contains("youtube.com/watch?v=")) {
				//Creamos el intent para llamar a la Activity Reproductor
	    		Intent int_reproductor=new Intent(DetailFidelizacionNotificationActivity.getAppContext(activity), YoutubeDialog.class);
	    		int posierror = tagValue.indexOf("youtube.com/watch?v=");
	    		// The marker is 20 characters long, so everything after it becomes the id,
	    		// including any later query parameters.
	    		String videourl = tagValue.substring(posierror+20, tagValue.length());
	    		//Añadimos la información al intent para pasarsela a la Activity Reproductor
				int_reproductor.putExtra("idVideo", videourl);
	    		//Iniciamos la nueva activity
	    		activity.startActivity(int_reproductor);
	    		return;
			}
			if(tagValue.contains("youtu.be")) {
				//Creamos el intent para llamar a la Activity Reproductor
	    		Intent int_reproductor=new Intent(DetailFidelizacionNotificationActivity.getAppContext(activity), YoutubeDialog.class);
	    		int posierror = tagValue.indexOf("youtu.be");
	    		// Skipping 9 characters passes the 8-character host name and its slash, so a short
	    		// link ending in /abc yields abc.
	    		String videourl = tagValue.substring(posierror+9, tagValue.length());
	    		//Añadimos la información al intent para pasarsela a la Activity Reproductor
				int_reproductor.putExtra("idVideo", videourl);
	    		//Iniciamos la nueva activity
	    		activity.startActivity(int_reproductor);
	    		return;
			}
			
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(tagValue));
			// NEW_TASK lets the chosen viewer open in its own task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			activity.startActivity(intent);
			
		}
		else if (tagId.compareTo("image") == 0) {
			final Intent intent = new Intent(activity, ImageGalleryActivity.class);
			intent.putStringArrayListExtra("com.bridario.puublix2.extra.images_paths", DetailFidelizacionNotificationActivity.getImageUrls(activity));
			// The value must be an integer position, or parseInt throws NumberFormatException.
			intent.putExtra("com.bridario.puublix2.extra.pos_image_selected", Integer.parseInt(tagValue));
			
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_close_exit);
		}
	}

}
