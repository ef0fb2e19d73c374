package unnamed;

import net.bridario.core.v2.tablet.fragments.ImageDetailTabletFragmentM1;

/**
 * Keeps the detail fragment for use by ImageLoadListener2 callbacks.
 */
public final class ImageDetailCallback implements ImageLoadListener2 {
    final ImageDetailTabletFragmentM1 fragment;
    public ImageDetailCallback(ImageDetailTabletFragmentM1 imageDetailTabletFragmentM1) {
        super();
        fragment = imageDetailTabletFragmentM1;
    }
}
