/*
 * Adds one dot ImageView to the dots container of a DetailNotificationActivityTabletFragment when
 * run, so the caller can build the view first and defer the add to whichever thread runs it.
 */
package unnamed;

import android.widget.ImageView;

import net.bridario.core.v2.tablet.fragments.DetailNotificationActivityTabletFragment;

public final class DotViewAddRunnable implements Runnable {
	
	final DetailNotificationActivityTabletFragment fragment;
	final ImageView dotView;
	
	public DotViewAddRunnable(DetailNotificationActivityTabletFragment fragment, ImageView dotView) {
		this.fragment = fragment;
		this.dotView = dotView;
	}

	@Override
	public final void run() {
		DetailNotificationActivityTabletFragment.getDotsContainer(fragment).addView(dotView);
	}
}
