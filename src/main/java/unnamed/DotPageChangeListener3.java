/*
 * Keeps the pager's dot indicator in step with the selected page. On each selection it turns the
 * previously stored dot grey and off, turns the new page's dot on in the configured primary
 * colour, and records the new index on the fragment. The scroll callbacks do nothing.
 */
package unnamed;

import android.graphics.Color;
import android.widget.ImageView;

import net.bridario.core.v2.tablet.fragments.DetailNotificationActivityTabletFragment;
import net.bridario.packpr2752id4066.R;

public final class DotPageChangeListener3 implements PageChangeListener {
    final DetailNotificationActivityTabletFragment fragment;

    public DotPageChangeListener3(DetailNotificationActivityTabletFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float offset) {
    }

    @Override
    public final void onPageSelected(int position) {
        // The stored page index must still match a child of the dots container, which holds one
        // dot per page in page order.
        ImageView imageAux = (ImageView)DetailNotificationActivityTabletFragment.getDotsContainer(fragment).getChildAt(DetailNotificationActivityTabletFragment.getPageIndex(fragment));
        DetailNotificationActivityTabletFragment.setDotImage(fragment, imageAux);
        DetailNotificationActivityTabletFragment.getDotImage(fragment).setImageResource(R.drawable.dot_off);
        DetailNotificationActivityTabletFragment.getDotImage(fragment).setColorFilter(Color.parseColor("#808080"));
        imageAux = (ImageView)DetailNotificationActivityTabletFragment.getDotsContainer(fragment).getChildAt(position);
        DetailNotificationActivityTabletFragment.setDotImage(fragment, imageAux);
        DetailNotificationActivityTabletFragment.getDotImage(fragment).setImageResource(R.drawable.dot_on);
        DetailNotificationActivityTabletFragment.getDotImage(fragment).setColorFilter(Color.parseColor(ConfigUtils.getConfig(DetailNotificationActivityTabletFragment.getAppContext(fragment)).primaryColor));
        // Saving the position last means the next selection, for example from 2 to 3, switches dot
        // 2 off before lighting dot 3.
        DetailNotificationActivityTabletFragment.setPageIndex(fragment, position);
    }
}
