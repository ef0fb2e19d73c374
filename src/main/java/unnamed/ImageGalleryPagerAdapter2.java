/*
 * Pager adapter for a fixed number of gallery pages. Each page is a detail fragment built from its
 * position and the activity's image paths, and page titles come from the list given at
 * construction. Live fragments are tracked in an array by position: a slot is filled when its page
 * is created and cleared when the page is destroyed.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.bridario.core.v2.tablet.ImageGalleryTabletActivity;
import net.bridario.core.v2.tablet.fragments.ImageDetailTabletFragmentM1;

/**
 * Pager adapter for the tablet image gallery.
 */
public final class ImageGalleryPagerAdapter2 extends FragmentStatePagerAdapter {

	final ImageGalleryTabletActivity activity;
	/**
	 * Slot i holds the fragment for page i while that page exists and null otherwise; the array
	 * length equals count.
	 */
	ImageDetailTabletFragmentM1[] fragments;
	private ArrayList<String> titles = new ArrayList<String>();
	private final int count;


	@Override
	public final CharSequence getPageTitle(final int position) {
		// titles must have an entry for every position below count.
		return titles.get(position);
	}

	public ImageGalleryPagerAdapter2(final ImageGalleryTabletActivity activity,
			final FragmentManager fm, final int count, final ArrayList titles) {
		super(fm);
		this.activity = activity;
		this.count = count;
		this.fragments = new ImageDetailTabletFragmentM1[count];

		this.titles = titles;
	}

	@Override
	public final int getCount() {
		return count;
	}

	@Override
	public final Fragment getItem(final int position) {
		final ImageDetailTabletFragmentM1 frg = ImageDetailTabletFragmentM1.
				newInstance(position, ImageGalleryTabletActivity.getImagePaths(activity));
		fragments[position] = frg;
		return frg;
	}

	@Override
	public final Object instantiateItem(final ViewGroup container, final int position) {
		final Object obj = super.instantiateItem(container, position);
		return obj;
	}

	@Override
	public final void destroyItem(final ViewGroup container, final int position, final Object object) {
		fragments[position] = null;
		super.destroyItem(container, position, object);
	}

}
