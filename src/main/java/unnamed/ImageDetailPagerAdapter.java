package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.bridario.core.v1.m1.ui.DetailNotificationActivity;
import net.bridario.core.v2.ui.ImageDetailFragmentM1;

/**
 * Supplies one ImageDetailFragmentM1 per image URL to the activity's ViewPager. It keeps a slot
 * array of the fragments currently created: getItem fills a slot, and destroyItem empties it.
 * Titles come from the list given at construction; setupImagePager passes the image URL list
 * itself, so each page title is that page's URL.
 */
public final class ImageDetailPagerAdapter extends FragmentStatePagerAdapter {
    final DetailNotificationActivity activity;
    /**
     * Fixed page count, which also sizes the fragments array. Positions from the pager must stay
     * below it.
     */
    private final int count;
    /**
     * Holds null for every page that has never been created or has been destroyed.
     */
    ImageDetailFragmentM1[] fragments;
    /**
     * The initial empty list is always replaced by the constructor argument.
     */
    private ArrayList<String> pageTitles = new ArrayList<String>();

    public ImageDetailPagerAdapter(DetailNotificationActivity activity, FragmentManager fragmentManager, int count, ArrayList<String> pageTitles) {
        super(fragmentManager);
        this.activity = activity;
        this.count = count;
        this.fragments = new ImageDetailFragmentM1[count];
        this.pageTitles = pageTitles;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        // Reads the title by position, so the list must hold at least count entries.
        return (String) this.pageTitles.get(position);
    }

    @Override
    public final int getCount() {
        return this.count;
    }

    @Override
    public final Fragment getItem(int position) {
        // Each fragment receives its position and the activity's whole URL list, and picks its own
        // image from those.
        ImageDetailFragmentM1 fragment = ImageDetailFragmentM1.newInstance(position, DetailNotificationActivity.getImageUrls(this.activity));
        this.fragments[position] = fragment;
        return fragment;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // Clears the slot before the superclass drops the fragment, so the array never keeps a
        // destroyed page.
        this.fragments[position] = null;
        super.destroyItem(container, position, object);
    }
}
