/*
 * Pager adapter that supplies one image detail fragment per page of the alert's gallery, with page
 * titles from a list the caller gives. The page count is fixed at construction and sizes the
 * fragments array. getItem stores each fragment it creates in that array and destroyItem clears
 * the slot, so a slot is null once its page is destroyed.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.bridario.core.v2.tablet.fragments.AlertasDetailTabletFragment;
import net.bridario.core.v2.tablet.fragments.ImageDetailTabletFragmentM1;

public final class ImagePagerAdapter2 extends FragmentStatePagerAdapter {
    private final int count;
    private ArrayList<String> titles = new ArrayList<String>();
    ImageDetailTabletFragmentM1[] fragments;
    final AlertasDetailTabletFragment fragment;

    public final CharSequence getPageTitle(int position) {
        // titles needs at least count entries, or asking for a later page's title throws
        // IndexOutOfBoundsException.
        return this.titles.get(position);
    }

    public ImagePagerAdapter2(AlertasDetailTabletFragment fragment, FragmentManager fm, int count2, ArrayList titles2) {
        super(fm);
        this.fragment = fragment;
        this.count = count2;
        this.fragments = new ImageDetailTabletFragmentM1[count2];
        this.titles = titles2;
    }

    public final int getCount() {
        return this.count;
    }

    public final Fragment getItem(int position) {
        // Each page is built from its own position and the fragment's full image URL list.
        ImageDetailTabletFragmentM1 fragment = ImageDetailTabletFragmentM1.newInstance(position, AlertasDetailTabletFragment.getImageUrls(this.fragment));
        // Stored by position so destroyItem can clear the same slot; a position at or past count
        // throws ArrayIndexOutOfBoundsException.
        this.fragments[position] = fragment;
        return fragment;
    }

    public final Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    public final void destroyItem(ViewGroup container, int position, Object object) {
        this.fragments[position] = null;
        super.destroyItem(container, position, object);
    }
}
