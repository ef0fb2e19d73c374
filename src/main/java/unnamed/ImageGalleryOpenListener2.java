/*
 * Opens ImageGalleryActivity on click, passing the fragment's image URL list and selected position
 * as extras and using custom open and close animations.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import net.bridario.core.v1.commons.ui.ImageGalleryActivity;
import net.bridario.core.v2.ui.ImageDetailFragmentM1;
import net.bridario.packpr2752id4066.R;

public final class ImageGalleryOpenListener2 implements View.OnClickListener {

	final ImageDetailFragmentM1 fragment;

	public ImageGalleryOpenListener2(ImageDetailFragmentM1 imageDetailFragmentM1) {
		this.fragment = imageDetailFragmentM1;
	}
	
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(this.fragment.getActivity(), ImageGalleryActivity.class);
		intent.putStringArrayListExtra("com.bridario.puublix2.extra.images_paths", ImageDetailFragmentM1.getImageUrls(fragment));
		// getResId's value goes through String.valueOf and Integer.parseInt, so anything that does
		// not print as a decimal int throws NumberFormatException here.
		intent.putExtra("com.bridario.puublix2.extra.pos_image_selected", Integer.parseInt(String.valueOf(ImageDetailFragmentM1.getResId(fragment))));
		fragment.startActivity(intent);
		this.fragment.getActivity().overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_close_exit);
	}
	
}
