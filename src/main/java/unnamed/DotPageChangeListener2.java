/*
 * Page-change listener that moves the highlighted dot under the image pager. On each selection it
 * turns the dot at the fragment's stored index off and grey. It then turns the dot at the new page
 * on and tints it with the configured main color, and stores the new index. The fragment's
 * calendarIcon field serves as the handle for each dot in turn.
 */
package unnamed;

import android.graphics.Color;
import android.widget.ImageView;

import net.bridario.core.v2.tablet.fragments.DetailFidelizacionNotificationTabletFragment;
import net.bridario.packpr2752id4066.R;

public final class DotPageChangeListener2 implements PageChangeListener {
	
	final DetailFidelizacionNotificationTabletFragment fragment;
	
	public DotPageChangeListener2(
			DetailFidelizacionNotificationTabletFragment fragment) {
		this.fragment = fragment;
		
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Expects one ImageView per page in the dots container, in page order. A stored index with
		// no matching child makes getChildAt return null, and the calls that follow then fail.
		DetailFidelizacionNotificationTabletFragment.setCalendarIcon(fragment, (ImageView)DetailFidelizacionNotificationTabletFragment.getDotsContainer(fragment).getChildAt(DetailFidelizacionNotificationTabletFragment.getSelectedIndex(fragment)));
		DetailFidelizacionNotificationTabletFragment.getCalendarIcon(fragment).setImageResource(R.drawable.dot_off);
		DetailFidelizacionNotificationTabletFragment.getCalendarIcon(fragment).setColorFilter(Color.parseColor("#808080"));
		
		DetailFidelizacionNotificationTabletFragment.setCalendarIcon(fragment, (ImageView)DetailFidelizacionNotificationTabletFragment.getDotsContainer(fragment).getChildAt(arg0));
		
		DetailFidelizacionNotificationTabletFragment.getCalendarIcon(fragment).setImageResource(R.drawable.dot_on);
		DetailFidelizacionNotificationTabletFragment.getCalendarIcon(fragment).setColorFilter(Color.parseColor(ConfigUtils.getConfig(fragment.getActivity()).mainColor));
		
		// The index is saved last so that it always points at the dot that is currently on.
		DetailFidelizacionNotificationTabletFragment.setSelectedIndex(fragment, arg0);
	}

}
