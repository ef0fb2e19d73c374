/*
 * Holds the child views of one survey row, found once at inflation so getView can refill the texts
 * and reattach the click listener.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class SurveyViewHolder {
  final SurveyAdapter owner;
  TextView titleView;
  TextView descriptionView;
  TextView expirationView;
  ImageView auxImage;
  RelativeLayout containerLayout;

  SurveyViewHolder(SurveyAdapter owner){
    this.owner = owner;
  }
}
