/*
 * Only the failure callback is overridden; start, cancel and completion keep the library's empty
 * behaviour.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import net.bridario.packpr2752id4066.R;

/** Base of the per-owner image loading listeners: a failed load leaves default_img in the view. */
public class FallbackImageListener extends SimpleImageLoadingListener {
    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // Views that are not ImageViews are left as they were.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(R.drawable.default_img);
        }
    }
}
