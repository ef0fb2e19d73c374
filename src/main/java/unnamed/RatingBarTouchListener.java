/*
 * Rates by touch position: sets the RatingBar's value and copies it as text into the second slot
 * of the StringPair tag on the bar.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;

import net.bridario.core.v2.ui.CalidadActivity;

public final class RatingBarTouchListener implements View.OnTouchListener {
	final CalidadActivity activity;
	
	public RatingBarTouchListener(CalidadActivity calidadActivity)
    {
        activity = calidadActivity;
    }

	@Override
	public final boolean onTouch(View view, MotionEvent motionevent)
    {
        StringPair stringpair = (StringPair)view.getTag();
        // The x position is scaled to fifths of the width, truncated and raised by one: on a 500
        // px wide bar, a touch at 230 px gives 2.3, then 2, then rating 3.
        int i = (int)(motionevent.getX() / (float)view.getWidth() * 5F) + 1;
        ((RatingBar)view).setRating(i);
        stringpair.second = String.valueOf((int)((RatingBar)view).getRating());
        // Returning true consumes every touch event, so the bar's own touch handling doesn't run.
        return true;
    }
	
}
