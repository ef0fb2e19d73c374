/*
 * Pages through a fixed number of image detail fragments, one per position, each built from its
 * position and the activity's image path list. fragments keeps the currently live fragment at each
 * index: getItem stores a new one there and destroyItem clears the slot before the state adapter
 * tears it down.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.bridario.core.v1.commons.ui.ImageGalleryActivity;
import net.bridario.core.v2.ui.ImageDetailFragmentM1;

public final class ImageGalleryPagerAdapter extends FragmentStatePagerAdapter {
    final ImageGalleryActivity activity;
    private final int count;
    ImageDetailFragmentM1[] fragments;
    private ArrayList<String> titles;

    public final CharSequence getPageTitle(int index) 
    {
        // titles must hold at least count entries, since any page index below count is looked up
        // here.
        return titles.get(index);
    }

    public ImageGalleryPagerAdapter(ImageGalleryActivity imagegalleryactivity, FragmentManager fragmentmanager, int i, ArrayList arraylist) 
    {
        super(fragmentmanager);
        titles = new ArrayList<>();
        activity = imagegalleryactivity;
        count = i;
        fragments = new ImageDetailFragmentM1[i];
        titles = arraylist;
    }

    public final int getCount() 
    {
        return count;
    }

    public final Fragment getItem(int i) 
    {
        ImageDetailFragmentM1 imagedetailfragmentm1 = ImageDetailFragmentM1.newInstance(i, ImageGalleryActivity.getImagePaths(activity));
        fragments[i] = imagedetailfragmentm1;
        return imagedetailfragmentm1;
    }

    public final Object instantiateItem(ViewGroup viewgroup, int i) 
    {
        return super.instantiateItem(viewgroup, i);
    }

    public final void destroyItem(ViewGroup viewgroup, int i, Object obj) 
    {
        fragments[i] = null;
        super.destroyItem(viewgroup, i, obj);
    }
}
