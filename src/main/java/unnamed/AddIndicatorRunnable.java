/*
 * When run, appends the captured ImageView to the container that getDataContainer returns for the
 * captured fragment. Both references are fixed at construction, so the view must have no parent
 * yet when run executes.
 */
package unnamed;

import android.widget.ImageView;

import net.bridario.core.v2.tablet.fragments.DetailFidelizacionNotificationTabletFragment;

public final class AddIndicatorRunnable implements Runnable {
	
	final DetailFidelizacionNotificationTabletFragment fragment;

	final ImageView imageView;
	
	public AddIndicatorRunnable(
			DetailFidelizacionNotificationTabletFragment fragment,
			ImageView imageView) {
		this.fragment = fragment;
		this.imageView = imageView;
	}

	@Override
	public final void run() {
		DetailFidelizacionNotificationTabletFragment.getDataContainer(fragment).addView(imageView);
		
	}

}
