/*
 * Toggles a rating answer. Checking the checkbox stores "nsnc" and hides the RatingBar; unchecking
 * shows the bar and stores its current rating as a float string, so three stars give "3.0".
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RatingBar;

final class RatingToggleListener implements View.OnClickListener {

	RatingToggleListener(final LoadSurveysTask encuestasTabletFragment, final CheckBox checkBox, final KeyValue answer, final RatingBar ratingBar) {
		this.outer = encuestasTabletFragment;
		this.checkBox = checkBox;
		this.answer = answer;
		this.ratingBar = ratingBar;
	}

	@Override
	public final void onClick(final View view) {
		if (this.checkBox.isChecked()) {
			this.answer.value = "nsnc";
			this.ratingBar.setVisibility(View.GONE);
		} else {
			this.ratingBar.setVisibility(View.VISIBLE);
			this.answer.value = String.valueOf(this.ratingBar.getRating());
		}
	}

	final CheckBox checkBox;
	final KeyValue answer;
	final LoadSurveysTask outer;
	final RatingBar ratingBar;
}
