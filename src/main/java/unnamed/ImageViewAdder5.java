/*
 * Adds one indicator image to the detail activity's dots container when run; as a Runnable, the
 * add can be posted to run later rather than at construction.
 */
package unnamed;

import android.widget.ImageView;

import net.bridario.core.v2.ui.DetailAlertActivity;

public final class ImageViewAdder5 implements Runnable {
        final DetailAlertActivity activity;
        final ImageView image;
        public ImageViewAdder5(DetailAlertActivity activity, ImageView image) {
            this.activity = activity;
            this.image = image;
        }
        @Override
        public void run() {
            DetailAlertActivity.getDotsContainer(activity).addView(image);
        }
    }
