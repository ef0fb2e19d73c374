package unnamed;

import net.bridario.core.v2.ui.ImageDetailFragmentM1;

public final class ImageDetailHolder implements ImageLoadListener2 {

	final ImageDetailFragmentM1 fragment;

	public ImageDetailHolder(ImageDetailFragmentM1 imageDetailFragmentM1) {
		this.fragment = imageDetailFragmentM1;
	}

}
