/*
 * Pager adapter that builds one ImageDetailFragmentM1 per page from the activity's image URL list,
 * labels pages from a title list, and tracks which page fragments are alive. getItem fills a
 * fragments slot and destroyItem clears it, so a slot is non-null only while its page is
 * instantiated.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.bridario.core.v1.m1.ui.DetailFidelizacionNotificationActivity;
import net.bridario.core.v2.ui.ImageDetailFragmentM1;

public final class ImagePagerAdapter extends FragmentStatePagerAdapter {

	final DetailFidelizacionNotificationActivity activity;
	private final int count;
	ImageDetailFragmentM1[] fragments;
	/**
	 * The constructor replaces this with the caller's list, which needs at least count entries, or
	 * getPageTitle throws.
	 */
	private ArrayList<String> titles=new ArrayList<String>();
	
	
	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

    public ImagePagerAdapter(DetailFidelizacionNotificationActivity activity, FragmentManager fm, int count, ArrayList tits) {
        super(fm);
        this.activity = activity;
        this.count = count;        
        // The array is sized by count, so every position must stay below count.
        fragments = new ImageDetailFragmentM1[count];
        this.titles=tits;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Fragment getItem(int position) {
    	
    	ImageDetailFragmentM1 fragment = ImageDetailFragmentM1.newInstance(position, DetailFidelizacionNotificationActivity.getImageUrls(activity));
    	fragments[position] = fragment;
        return fragment;
    }
    
    @Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}
	
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    	
    	fragments[position] = null;
    	super.destroyItem(container, position, object);
    }
}
