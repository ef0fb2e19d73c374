/*
 * Handles taps on media views whose tag has the form type:value. Video values must carry an http
 * or https scheme; YouTube links open an in-app player with the extracted id, other links open an
 * external viewer, and image values are indexes that open the gallery at that image.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import net.bridario.core.v1.commons.ui.ImageGalleryActivity;
import net.bridario.core.v1.m1.ui.DetailNotificationActivity;
import net.bridario.core.v2.ui.YoutubeDialog;
import net.bridario.packpr2752id4066.R;

public final class MediaClickListener implements View.OnClickListener
{
    final DetailNotificationActivity activity;

	public MediaClickListener(DetailNotificationActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view)
	{
		String tag = (String)view.getTag();
		// The split is at the first colon, so a value that itself contains colons, such as a URL,
		// stays whole; a tag with no colon makes substring throw.
		String type = tag.substring(0, tag.indexOf(":"));
		String value = tag.substring(tag.indexOf(":") + 1);
		
		if (type.compareTo("video") == 0)
		{
			if (!value.contains("http://") && !value.contains("https://"))
			{
				Toast.makeText(DetailNotificationActivity.getContext(activity), R.string.error_intentando_acceder_al_enlace_asociado, Toast.LENGTH_SHORT).show();
			}
			else
			{
				if (value.contains("youtube.com/watch?v="))
				{
					// The marker is 20 characters long, so everything after it becomes the id,
					// including any later query parameters.
					String video = value.substring(value.indexOf("youtube.com/watch?v=") + 20, value.length());
					   
					Intent intent = new Intent(DetailNotificationActivity.getContext(activity), YoutubeDialog.class);
					intent.putExtra("idVideo", video);
					activity.startActivity(intent);
				}
				else
				{
					if (value.contains("youtu.be"))
					{
						// Adding 9 skips the 8-character host plus the slash that follows it.
						String video = value.substring(value.indexOf("youtu.be") + 9, value.length());
							
						Intent intent = new Intent(DetailNotificationActivity.getContext(activity), YoutubeDialog.class);
						intent.putExtra("idVideo", video);
						activity.startActivity(intent);
					}
					else
					{
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(value));
						browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(browserIntent);
					}
				}
			}
		}
		else
		{
			if (type.compareTo("image") == 0)
			{
				Intent iIntent = new Intent(activity, ImageGalleryActivity.class);
				iIntent.putStringArrayListExtra("com.bridario.puublix2.extra.images_paths", DetailNotificationActivity.getImageUrls(activity));
				// The value is the dot index set by the pager setup, for example tag image:2 opens
				// the gallery at position 2 of the activity's image URL list.
				iIntent.putExtra("com.bridario.puublix2.extra.pos_image_selected", Integer.parseInt(value));
				activity.startActivity(iIntent);
				activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_close_exit);
			}
		}
	}
}
