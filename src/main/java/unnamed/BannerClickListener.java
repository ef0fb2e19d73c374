/*
 * Opens the link of whichever banner the activity's flipper is showing when it is clicked. The
 * displayed child's index picks the URL at the same index in the activity's video URL list; a
 * non-empty URL is reported through a CategoryOpenReporter for the configured category and then
 * opened with a view intent, while an empty one only shows a toast.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import net.bridario.core.v1.commons.ui.BannerActivity;
import net.bridario.packpr2752id4066.R;

public final class BannerClickListener implements View.OnClickListener {

	final BannerActivity activity;

	public BannerClickListener(BannerActivity banneractivity) 
	{
		activity = banneractivity;
	}

	public final void onClick(View view) 
	{
		int i = BannerActivity.getFlipper(activity).getDisplayedChild();
		try
		{
			Uri uri = Uri.parse((String)BannerActivity.getVideoUrls(activity).get(i));
			if(!uri.toString().equals(""))
			{
				CategoryOpenReporter categoryopenreporter = new CategoryOpenReporter();
				categoryopenreporter.setCategoryId(String.valueOf(ConfigUtils.getConfig(BannerActivity.getContext(activity)).categoryId));
				categoryopenreporter.setContext(BannerActivity.getContext(activity));
				categoryopenreporter.execute(new String[0]);
				Intent intent = new Intent("android.intent.action.VIEW");
				intent.setData(uri);
				// 0x10000000 is FLAG_ACTIVITY_NEW_TASK.
				intent.setFlags(0x10000000);
				activity.startActivity(intent);
			} 
			else 
			{
				Toast.makeText(BannerActivity.getContext(activity), R.string.este_banner_no_contiene_enlace_asociado, Toast.LENGTH_SHORT).show();
			}
		}
		catch(Exception e)
		{
			// Also reached when the index is beyond the URL list or no app can open the link.
			Toast.makeText(BannerActivity.getContext(activity), R.string.error_intentando_acceder_al_enlace_asociado, Toast.LENGTH_SHORT).show();
		}
	}
}
