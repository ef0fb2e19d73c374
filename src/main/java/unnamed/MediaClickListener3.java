/*
 * Opens the media behind a clicked view of the detail activity, reading what to open from the
 * view's "prefix:value" tag.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import net.bridario.core.v1.commons.ui.ImageGalleryActivity;
import net.bridario.core.v2.ui.DetailAlertActivity;
import net.bridario.packpr2752id4066.R;

public final class MediaClickListener3 implements View.OnClickListener {
	final DetailAlertActivity activity;

	public MediaClickListener3(DetailAlertActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The tag must be a String containing ':' or the cast or substring throws; it is split at
		// the first colon, e.g. "image:2" gives prefix "image" and value "2".
		String tag = (String) v.getTag();
		String prefix = tag.substring(0, tag.indexOf(":"));
		String value = tag.substring(tag.indexOf(":") + 1);
		// A video value is a URI handed to any viewer; an image value is an index into the
		// activity's image URL list; other prefixes do nothing.
		if (prefix.compareTo("video") == 0) {
			// Viendo un video
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(value));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		} else if (prefix.compareTo("image") == 0) {
			// Viendo una imagen
			Intent intent = new Intent(activity, ImageGalleryActivity.class);
			intent.putStringArrayListExtra("com.bridario.puublix2.extra.images_paths", DetailAlertActivity.getImageUrls(activity));
			// value must parse as an int, or parseInt throws.
			intent.putExtra("com.bridario.puublix2.extra.pos_image_selected", Integer.parseInt(value));
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_close_exit);
		}
	}
}
