/*
 * Keeps the pager's dot indicator in step with the selected page. Only onPageSelected acts; the
 * scroll callbacks are empty.
 */
package unnamed;

import android.graphics.Color;
import android.widget.ImageView;

import net.bridario.core.v2.tablet.fragments.AlertasDetailTabletFragment;
import net.bridario.packpr2752id4066.R;

public final class DotsPageChangeListener implements PageChangeListener {
    final AlertasDetailTabletFragment fragment;

    public DotsPageChangeListener(AlertasDetailTabletFragment fragment) {
        this.fragment = fragment;
    }

    public final void onPageScrollStateChanged(int state) {
    }

    public final void onPageScrolled(int position, float positionOffset) {
    }

    public final void onPageSelected(int position) {
        // The dot for the stored current page is switched to the off image with a grey filter. The
        // dot at the new position then gets the on image tinted with the configured theme color,
        // and the new position is saved as current. The stored page must be a valid child index,
        // or the old dot is null and this throws.
        AlertasDetailTabletFragment.setSelectedDot(fragment, (ImageView) AlertasDetailTabletFragment.getDotsContainer(fragment).getChildAt(AlertasDetailTabletFragment.getCurrentPage(fragment)));
        AlertasDetailTabletFragment.getSelectedDot(fragment).setImageResource(R.drawable.dot_off);
        AlertasDetailTabletFragment.getSelectedDot(fragment).setColorFilter(Color.parseColor("#808080"));
        AlertasDetailTabletFragment.setSelectedDot(fragment, (ImageView) AlertasDetailTabletFragment.getDotsContainer(fragment).getChildAt(position));
        AlertasDetailTabletFragment.getSelectedDot(fragment).setImageResource(R.drawable.dot_on);
        // themeColor must be a color string that Color.parseColor accepts, or an
        // IllegalArgumentException ends the update before the current page is saved.
        AlertasDetailTabletFragment.getSelectedDot(fragment).setColorFilter(Color.parseColor(ConfigUtils.getConfig(fragment.getActivity()).themeColor));
        AlertasDetailTabletFragment.setCurrentPage(fragment, position);
    }
}
