/*
 * Turns a touch on a RatingBar into a whole-star rating and stores it in the KeyValue kept in the
 * bar's tag.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;

import net.bridario.core.v2.ui.EncuestasActivity;

public final class RatingTouchListener3 implements View.OnTouchListener {
	final EncuestasActivity activity;

	public RatingTouchListener3(EncuestasActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		KeyValue keyValue = (KeyValue) v.getTag();
		float progress = 0;
		int ll = v.getWidth();
		// The touch's share of the width times five, truncated, gives the number of stars before
		// the finger; adding one selects the touched star, e.g. x 230 on a 500-pixel bar gives
		// 2.3, then 2, then rating 3.
		float pp = ((event.getX() / ll) * 5.0f);
		progress = (int) pp;
		((RatingBar) v).setRating(progress + 1);
		// A bar reporting 0 stores "1", so the saved answer is at least 1.
		if ((int) (((RatingBar) v).getRating()) == 0) {
			keyValue.value = String.valueOf((int) (((RatingBar) v).getRating() + 1));
		} else {
			keyValue.value = String.valueOf((int) (((RatingBar) v).getRating()));
		}
		// Returning true consumes every touch event, so the bar's own touch handling does not run.
		return true;
	}
}
