/*
 * Opens the full-screen tablet image gallery when a thumbnail is clicked, passing the whole path
 * list and the clicked index so the gallery starts on that image.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import net.bridario.core.v2.tablet.ImageGalleryTabletActivity;
import net.bridario.core.v2.tablet.fragments.GalleryTabletFragment;
import net.bridario.packpr2752id4066.R;

public final class ImageClickListener2 implements View.OnClickListener {

	final GalleryTabletFragment fragment;
	final ArrayList imagePaths;
	final int position;
	
	public ImageClickListener2(final GalleryTabletFragment fragment,
			final ArrayList imagePaths, final int position) {
		this.fragment = fragment;
		this.imagePaths = imagePaths;
		this.position = position;
	}
	
	@Override
	public final void onClick(final View v) {
		final Intent intent = new Intent(fragment.getActivity(),
				ImageGalleryTabletActivity.class);
		intent.putStringArrayListExtra(
				"com.bridario.puublix2.extra.images_paths", imagePaths);
		// position is an index into imagePaths and is not range-checked here, so the caller must
		// pass a valid index for the list it built.
		intent.putExtra("com.bridario.puublix2.extra.pos_image_selected",
				position);
		fragment.getActivity().startActivity(intent);
		// Called right after startActivity so that these open and close animations replace the
		// default transition for this launch.
		fragment.getActivity().overridePendingTransition(
				R.anim.activity_open_enter, R.anim.activity_close_exit);
	}
}
