/*
 * Supplies the image gallery pager with one image page per URL, creating each page from its
 * position and the fragment's current image URL list. A fixed-size array tracks the pages the
 * pager currently holds: a slot is filled when a page is created and cleared when it is destroyed.
 * Page titles come from the list passed in.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.bridario.core.v2.tablet.fragments.DetailNotificationActivityTabletFragment;
import net.bridario.core.v2.tablet.fragments.ImageDetailTabletFragmentM1;

public final class GalleryPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<String> accum = new ArrayList<String>();
    private final int count;
    ImageDetailTabletFragmentM1[] fragments = null;
    final DetailNotificationActivityTabletFragment fragment;

    public GalleryPagerAdapter(DetailNotificationActivityTabletFragment fragment, FragmentManager fragmentManager, int count, ArrayList titles) {
        super(fragmentManager);
        this.fragment = fragment;
        this.count = count;
        // The array length equals the page count, so positions from 0 to count minus 1 index it
        // directly.
        this.fragments = new ImageDetailTabletFragmentM1[count];
        accum = titles;
    }

    @Override
    public final int getCount() {
        return this.count;
    }

    @Override
    public final Fragment getItem(int position) {
        ImageDetailTabletFragmentM1 item = ImageDetailTabletFragmentM1.newInstance(position, DetailNotificationActivityTabletFragment.getImageUrls(fragment));
        this.fragments[position] = item;
        return item;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        return item;
    }

    @Override
    public final CharSequence getPageTitle(int position)
    {
        // The titles list needs at least count entries; the gallery setup passes the image URL
        // list itself, so each title is that page's URL.
        return accum.get(position);
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        this.fragments[position] = null;
        super.destroyItem(container, position, object);
    }
}
