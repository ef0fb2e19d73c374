/*
 * When the view is clicked, opens the image gallery screen showing only this item's image, then
 * applies a custom open and close animation.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import net.bridario.core.v1.commons.ui.ImageGalleryActivity;
import net.bridario.core.v2.tablet.fragments.MapTabletFragment;
import net.bridario.packpr2752id4066.R;

public final class GalleryClickListener implements View.OnClickListener {
    final MapTabletFragment fragment;
    final GalleryImage item;

    public GalleryClickListener(MapTabletFragment mapTabletFragment, GalleryImage galleryImage) {
        this.fragment = mapTabletFragment;
        this.item = galleryImage;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Intent intent = new Intent(this.fragment.getActivity(), ImageGalleryActivity.class);
        // The gallery takes a list of paths and a selected index; a one-element list with index 0
        // shows just this image.
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(this.item.imageUrl);
        intent.putStringArrayListExtra("com.bridario.puublix2.extra.images_paths", arrayList);
        intent.putExtra("com.bridario.puublix2.extra.pos_image_selected", 0);
        this.fragment.getActivity().startActivity(intent);
        // overridePendingTransition must come right after startActivity to replace the default
        // transition.
        this.fragment.getActivity().overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_close_exit);
    }
}
