/*
 * Appends the given ImageView to the alert detail fragment's dots container when run. It is a
 * Runnable so the addition can be posted and done later rather than at once.
 */
package unnamed;

import android.widget.ImageView;

import net.bridario.core.v2.tablet.fragments.AlertasDetailTabletFragment;

public final class ImageViewAdder4 implements Runnable {
    final ImageView imageView;
    final AlertasDetailTabletFragment fragment;

    public ImageViewAdder4(AlertasDetailTabletFragment fragment, ImageView imageView) {
        this.fragment = fragment;
        this.imageView = imageView;
    }

    public final void run() {
        AlertasDetailTabletFragment.getDotsContainer(fragment).addView(imageView);
    }
}
