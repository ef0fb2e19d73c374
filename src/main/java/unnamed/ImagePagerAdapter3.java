/*
 * Pager adapter that builds one ImageDetailTabletFragmentM1 per page from the detail fragment's
 * image URLs and takes page titles from the headers list. The pages array mirrors the live page
 * fragments: getItem fills a slot when the pager creates a page, and destroyItem clears it when
 * the pager removes one.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.bridario.core.v2.tablet.fragments.DetailFidelizacionNotificationTabletFragment;
import net.bridario.core.v2.tablet.fragments.ImageDetailTabletFragmentM1;

public final class ImagePagerAdapter3 extends FragmentStatePagerAdapter {
	
	final DetailFidelizacionNotificationTabletFragment fragment;

	private ArrayList<String> titles = new ArrayList<String>();

	ImageDetailTabletFragmentM1[] pages;
	private final int count;

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}
	
	public ImagePagerAdapter3(
			DetailFidelizacionNotificationTabletFragment fragment,
			FragmentManager fm, int numItems, ArrayList headers) {
		super(fm);
		this.fragment = fragment;
		// The page count is fixed at numItems. headers must hold at least that many titles, or
		// getPageTitle throws for the missing positions.
		this.count = numItems;
		pages = new ImageDetailTabletFragmentM1[numItems];
		titles = headers;
	}
	
	@Override
	public final int getCount() {
		return count;
	}

	@Override
	public final Fragment getItem(int position) {
		// Each page gets its position and the whole URL list, so the page fragment picks its own
		// image by index.
		ImageDetailTabletFragmentM1 fragment = ImageDetailTabletFragmentM1.newInstance(position,
				DetailFidelizacionNotificationTabletFragment.getImageUrls(this.fragment));
		pages[position] = fragment;
		return fragment;
	}
	
	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}
	
	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		pages[position] = null;
		super.destroyItem(container, position, object);
	}

}
