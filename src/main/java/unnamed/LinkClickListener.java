/*
 * Click handler for links on a notification detail screen. The clicked view's tag is split at its
 * first colon into a type and a value. Video links open a YouTube dialog with the video id or an
 * external viewer, and image links open the gallery at the given position. Other types do nothing.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import net.bridario.core.v1.commons.ui.ImageGalleryActivity;
import net.bridario.core.v1.m4.ui.DetailNotificationActivity;
import net.bridario.core.v2.ui.YoutubeDialog;
import net.bridario.packpr2752id4066.R;

public final class LinkClickListener implements View.OnClickListener
{
	final DetailNotificationActivity  activity;
	
	public LinkClickListener(final DetailNotificationActivity detailActivity)
	{
		activity = detailActivity;
	}
	
	public final void onClick(final View view)
	{
		// tag holds "type:value"
		final String s = (String)view.getTag();
		// A tag without a colon gives indexOf -1, and substring(0, -1) throws; a null tag throws
		// on the first call.
		final String substring = s.substring(0, s.indexOf(":"));
		final String substring2 = s.substring(s.indexOf(":") + 1);
		if(substring.compareTo("video") == 0)
		{
			// The scheme check uses contains, so the text may appear anywhere in the value.
			if(!((String)substring2).contains("http://") && !substring2.contains("https://"))
				Toast.makeText(DetailNotificationActivity.getContext(activity), R.string.error_intentando_acceder_al_enlace_asociado, Toast.LENGTH_SHORT).show();
			else if(substring2.contains("youtube.com/watch?v="))
			{
				// Everything after the marker becomes the id, so .../watch?v=abc123 gives abc123.
				// Any further query parameters stay attached to the id.
				final String substring3 = substring2.substring(substring2.indexOf("youtube.com/watch?v=") + "youtube.com/watch?v=".length(), substring2.length());
				final Intent intent = new Intent(DetailNotificationActivity.getContext(activity), YoutubeDialog.class);
				intent.putExtra("idVideo", substring3);
				activity.startActivity(intent);
			}
			else if(substring2.contains("youtu.be"))
			{
				final String substring4 = substring2.substring(substring2.indexOf("youtu.be") + "youtu.be/".length(), substring2.length());
				final Intent intent2 = new Intent(DetailNotificationActivity.getContext(activity), YoutubeDialog.class);
				intent2.putExtra("idVideo", substring4);
				activity.startActivity(intent2);
			}
			else
			{
				// Other video links open in whatever app handles the URL.
				final Intent intent3 = new Intent("android.intent.action.VIEW");
				intent3.setData(Uri.parse(substring2));
				intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent3);
			}
		}
		else if(substring.compareTo("image") == 0)
		{
			final Intent intent4 = new Intent(activity, ImageGalleryActivity.class);
			intent4.putStringArrayListExtra("com.bridario.puublix2.extra.images_paths", DetailNotificationActivity.getImagePaths(activity));
			// The value must be a decimal position into the image path list; otherwise parseInt
			// throws NumberFormatException.
			intent4.putExtra("com.bridario.puublix2.extra.pos_image_selected", Integer.parseInt(substring2));
			activity.startActivity(intent4);
			activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_close_exit);
		}
	}
}
