/*
 * Feeds a ViewPager with a fixed set of four calendar grid fragments, created lazily on first
 * access and then returned by position.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

import net.bridario.core.v2.ui.CalendarioDateCustomGridFragment;

public final class CalendarPagerAdapter extends FragmentPagerAdapter {

    public  CalendarPagerAdapter(FragmentManager fragmentmanager) {
        super(fragmentmanager);
    }

    private ArrayList<CalendarioDateCustomGridFragment> fragments;

    public Fragment getItem(int i) {
        return (Fragment) getFragments().get(i);
    }

    /**
     * Fixed at four pages; getFragments sizes its list from this value, so changing it changes how
     * many fragments are created.
     */
    public int getCount() {
        return 4;
    }

    public final ArrayList<CalendarioDateCustomGridFragment> getFragments() {
        // Built once on the first call, so getItem and any other caller of getFragments share the
        // same fragment instances.
        if(fragments == null)
        {
            fragments = new ArrayList<CalendarioDateCustomGridFragment>();
            for(int i = 0; i < getCount(); i++)
            {
                fragments.add(new CalendarioDateCustomGridFragment());
            }

        }
        return fragments;
    }
}
