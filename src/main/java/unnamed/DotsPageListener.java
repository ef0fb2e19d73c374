/*
 * Moves the highlighted page-indicator dot when the detail activity's pager changes page. It
 * relies on state held by DetailAlertActivity: the dots container, whose child i is the ImageView
 * for page i, plus the current page index and the current dot image.
 */
package unnamed;

import android.graphics.Color;
import android.widget.ImageView;

import net.bridario.core.v2.ui.DetailAlertActivity;
import net.bridario.packpr2752id4066.R;

public final class DotsPageListener implements PageChangeListener{
                final DetailAlertActivity activity;

        public DotsPageListener(DetailAlertActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageScrolled(int position, float offset) {}
        @Override
        public void onPageSelected(int page) {
            // Cambiar el iconito que corresponsa
            DetailAlertActivity.setCurrentImage(activity, (ImageView) DetailAlertActivity.getDotsContainer(activity).getChildAt(DetailAlertActivity.getCurrentPage(activity)));
            DetailAlertActivity.getCurrentImage(activity).setImageResource(R.drawable.dot_off);
            DetailAlertActivity.getCurrentImage(activity).setColorFilter(Color.parseColor("#808080"));
            DetailAlertActivity.setCurrentImage(activity, (ImageView) DetailAlertActivity.getDotsContainer(activity).getChildAt(page));
            DetailAlertActivity.getCurrentImage(activity).setImageResource(R.drawable.dot_on);
            // The selected dot takes the configured primary color, which must be a string that
            // Color.parseColor accepts, such as "#RRGGBB".
            DetailAlertActivity.getCurrentImage(activity).setColorFilter(Color.parseColor(ConfigUtils.getConfig(DetailAlertActivity.getContext(activity)).primaryColor));
            // The page is recorded last so it becomes the dot to reset on the next selection, e.g.
            // moving from 0 to 2 dims dot 0, lights dot 2 and stores 2.
            DetailAlertActivity.setCurrentPage(activity, page);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
