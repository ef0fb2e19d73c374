/*
 * Turns touches on a RatingBar into whole-star answers written to the KeyValue held as the view's
 * tag. Returning true consumes every event, so the bar's own touch handling never runs.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;

import net.bridario.core.v2.tablet.fragments.EncuestasTabletFragment;

public final class RatingTouchListener2 implements View.OnTouchListener {

	public RatingTouchListener2(final EncuestasTabletFragment encuestasTabletFragment) {
		this.fragment = encuestasTabletFragment;
	}

	@Override
	public final boolean onTouch(final View view, final MotionEvent motionEvent) {
		final KeyValue keyValue = (KeyValue) view.getTag();
		// Stars are x / width * 5, truncated, plus 1: on a 500 px bar, x 230 gives 2 + 1 = 3, and
		// x -100 gives -1 + 1 = 0, stored as "1".
		final int n = (int) (motionEvent.getX() / view.getWidth() * 5.0F) + 1;
		((RatingBar) view).setRating(n);
		if ((int) ((RatingBar) view).getRating() == 0) {
			keyValue.value = "1";
		} else {
			keyValue.value = String.valueOf((int) ((RatingBar) view).getRating());
		}
		return true;
	}

	final EncuestasTabletFragment fragment;
}
