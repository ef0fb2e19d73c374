/*
 * Caches the views of one survey row together with the SurveyAdapter2 that created it, so they are
 * looked up only once.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class SurveyHolder {
    RelativeLayout root;
    TextView title;
    TextView description;
    TextView subtitle;
    ImageView image;
    final SurveyAdapter2 owner;

    SurveyHolder(SurveyAdapter2 parent) {
        owner = parent;
    }
}
