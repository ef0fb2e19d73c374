/*
 * Pages a fixed number of image fragments for the detail activity, each built from the activity's
 * image URL list and its own position. A parallel array holds the fragment currently created for
 * each position and is cleared when the pager destroys that page. The titles list supplies the
 * page titles.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.bridario.core.v2.ui.DetailAlertActivity;
import net.bridario.core.v2.ui.ImageDetailFragmentM1;

public final class ImagePagerAdapter4 extends FragmentStatePagerAdapter {
    private final int mSize;
    ImageDetailFragmentM1[] fragments;
    private ArrayList<String> titles = new ArrayList<String>();
    final DetailAlertActivity activity;
    public ImagePagerAdapter4(DetailAlertActivity activity,
			FragmentManager fm, int size, ArrayList titles) {
        super(fm);
        this.activity = activity;
        mSize = size;
        // One slot per page, so positions must lie in 0..size-1.
        fragments = new ImageDetailFragmentM1[size];
        // Replaces the empty initial list; titles needs at least size entries, or getPageTitle
        // throws for the missing positions.
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return mSize;
    }

    @Override
    public Fragment getItem(int position) {
    	// The pager calls this when it needs a new fragment for a position; storing it in the
    	// array lets the array track the live fragment.
    	ImageDetailFragmentM1 imageFragment = ImageDetailFragmentM1.newInstance(position, DetailAlertActivity.getImageUrls(activity));
        fragments[position] = imageFragment;
        return imageFragment;
    }

    @Override
	public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Nulling the slot leaves entries only for pages the pager still holds.
        fragments[position] = null;
        super.destroyItem(container, position, object);
    }
    @Override
	public CharSequence getPageTitle(int position) {
 	  return titles.get(position);
 	}
}
