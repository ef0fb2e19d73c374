/*
 * Opens the single-image gallery with the full-size picture of a reward when its product image is
 * tapped.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import net.bridario.core.v1.commons.ui.ImageGalleryActivity;
import net.bridario.packpr2752id4066.R;

final class OpenImageListener2 implements View.OnClickListener {

	final RewardsAdapter adapter;
	final GiftItem item;

	OpenImageListener2(final RewardsAdapter adapter, final GiftItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public final void onClick(final View v) {
		final String currentImagePath;
		final ArrayList<String> imagesPaths = new ArrayList<String>();
		// replace removes every occurrence of _thumb, so a URL ending in gift_thumb.jpg becomes
		// one ending in gift.jpg.
		currentImagePath = item.imageUrl.replace("_thumb", "");
		imagesPaths.add(currentImagePath);
		final Intent intent = new Intent(adapter.activity, ImageGalleryActivity.class);
		intent.putStringArrayListExtra("com.bridario.puublix2.extra.images_paths", imagesPaths);
		// The list holds exactly one path, so the selected position is always 0.
		intent.putExtra("com.bridario.puublix2.extra.pos_image_selected", Integer.parseInt("0"));
		adapter.activity.startActivity(intent);
		adapter.activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_close_exit);
	}
}
