/*
 * Starts the full-screen image gallery when clicked. It passes the fragment's image list and the
 * selected position as intent extras, then replaces the default activity transition.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import net.bridario.core.v2.tablet.ImageGalleryTabletActivity;
import net.bridario.core.v2.tablet.fragments.ImageDetailTabletFragmentM1;
import net.bridario.packpr2752id4066.R;

/**
 * Opens ImageGalleryTabletActivity with the fragment's image paths and the index of the selected image.
 */
public final class GalleryOpenClickListener implements View.OnClickListener {
    final ImageDetailTabletFragmentM1 fragment;

    public GalleryOpenClickListener(ImageDetailTabletFragmentM1 imageDetailTabletFragmentM1) {
        fragment = imageDetailTabletFragmentM1;
    }

    @Override
    public final void onClick(View view) {
        Class classImageGalleryActivity = ImageGalleryTabletActivity.class;
        Intent intent = new Intent(fragment.getActivity(), classImageGalleryActivity);
        // The list is passed directly as the extra; its elements are expected to be strings for
        // putStringArrayListExtra.
        ArrayList imagesPaths = ImageDetailTabletFragmentM1.getImageUrls(this.fragment);
        intent.putStringArrayListExtra("com.bridario.puublix2.extra.images_paths", imagesPaths);
        String objectParse = String.valueOf(ImageDetailTabletFragmentM1.getPosition(fragment));
        // The position goes through String.valueOf and parseInt, so a position of 3 becomes "3"
        // and then 3. A value that is not numeric throws NumberFormatException.
        int posImageSelected = Integer.parseInt(objectParse);
        intent.putExtra("com.bridario.puublix2.extra.pos_image_selected", posImageSelected);
        fragment.startActivity(intent);
        int animEnter;
        int animExit;

        animEnter = R.anim.activity_open_enter;
        animExit = R.anim.activity_close_exit;
        // This must run right after startActivity for the open and close animations to replace the
        // default ones for this transition.
        fragment.getActivity().overridePendingTransition(animEnter, animExit);
    }
}
