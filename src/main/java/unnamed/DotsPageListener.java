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
            activity.setCurrentImage((ImageView) activity.dotsContainer.getChildAt(activity.currentPage));
            activity.currentImage.setImageResource(R.drawable.dot_off);
            activity.currentImage.setColorFilter(Color.parseColor("#808080"));
            activity.setCurrentImage((ImageView) activity.dotsContainer.getChildAt(page));
            activity.currentImage.setImageResource(R.drawable.dot_on);
            activity.currentImage.setColorFilter(Color.parseColor(ConfigUtils.getConfig(DetailAlertActivity.getContext(activity)).primaryColor));
            activity.setCurrentPage(page);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
