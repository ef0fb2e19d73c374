package unnamed;

import net.bridario.core.v2.tablet.fragments.GalleryTabletFragment;

public final class GalleryImageCallback implements ImageLoadListener2 {

	final GalleryTabletFragment fragment;
	
	public GalleryImageCallback(final GalleryTabletFragment fragment) {
		this.fragment = fragment;
	}
}
