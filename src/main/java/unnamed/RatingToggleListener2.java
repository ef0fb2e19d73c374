/*
 * Toggles a rating answer: checking the box stores "nsnc" and hides the bar, and unchecking shows
 * the bar again.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RatingBar;

final class RatingToggleListener2 implements View.OnClickListener {
        final SurveyAdapter3 adapter;
		final CheckBox checkBox;
		final KeyValue keyValue;
		final RatingBar ratingBar;
        RatingToggleListener2(SurveyAdapter3 adapter, CheckBox checkBox,
				KeyValue keyValue, RatingBar ratingBar) {
			this.adapter = adapter;
			this.checkBox = checkBox;
			this.keyValue = keyValue;
			this.ratingBar = ratingBar;
		}
		@Override
		public void onClick(View v) {
			if (checkBox.isChecked()) {
				keyValue.value = "nsnc";
				ratingBar.setVisibility(View.GONE);
			} else {
				ratingBar.setVisibility(View.VISIBLE);
				// Takes the bar's current float rating as text, e.g. 3 stars store "3.0".
				keyValue.value = String.valueOf(ratingBar.getRating());
			}
		}
	}
