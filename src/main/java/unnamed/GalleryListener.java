/*
 * Reacts to item selections for the gallery fragment: only item number 1 requests a sync, and
 * every other number is ignored.
 */
package unnamed;

import net.bridario.core.v2.tablet.fragments.GalleryTabletFragment;

public final class GalleryListener implements ItemSelectListener {

	final GalleryTabletFragment fragment;
	
	public GalleryListener(final GalleryTabletFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onItemSelected(final int itemNumber) {
		if (itemNumber == 1) {
			GalleryTabletFragment.requestSync(fragment);
		}
	}
}
