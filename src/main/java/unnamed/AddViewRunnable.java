/*
 * When run, appends the captured ImageView to the fragment's dots container.
 * DotPageChangeListener2 later looks up children of that container by page index, so the order of
 * adds sets each dot's position.
 */
package unnamed;

import android.widget.ImageView;

import net.bridario.core.v2.tablet.fragments.DetailFidelizacionNotificationTabletFragment;

public final class AddViewRunnable implements Runnable {
	
	final DetailFidelizacionNotificationTabletFragment fragment;

	final ImageView imageView;
	
	public AddViewRunnable(
			DetailFidelizacionNotificationTabletFragment fragment,
			ImageView imageView) {
		this.fragment = fragment;
		this.imageView = imageView;
	}

	@Override
	public final void run() {
		DetailFidelizacionNotificationTabletFragment.getDotsContainer(fragment).addView(imageView);
		
	}

}
