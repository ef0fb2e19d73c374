/*
 * Adds one attachment ImageView to the data container of a
 * DetailNotificationActivityTabletFragment when run; the view and fragment are fixed at
 * construction, so the add can be deferred to whichever thread runs it.
 */
package unnamed;

import android.widget.ImageView;

import net.bridario.core.v2.tablet.fragments.DetailNotificationActivityTabletFragment;

public final class AttachmentViewAddRunnable implements Runnable {
	
	final DetailNotificationActivityTabletFragment fragment;
	final ImageView attachmentView;
	
	public AttachmentViewAddRunnable(DetailNotificationActivityTabletFragment fragment, ImageView attachmentView) {
		this.fragment = fragment;
		this.attachmentView = attachmentView;
	}

	@Override
	public final void run() {
		DetailNotificationActivityTabletFragment.getDataContainer(fragment).addView(attachmentView);
	}
}
