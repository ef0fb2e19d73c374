/*
 * Touch handler for a RatingBar whose tag is a StringPair. It maps the touch's x position to a
 * whole rating and stores that rating as text in the pair's second field.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;

import net.bridario.core.v2.tablet.fragments.CuestionarioCalidadTabletFragment;

public final class RatingTouchListener implements View.OnTouchListener {
	
	final CuestionarioCalidadTabletFragment fragment;
	
	public RatingTouchListener (CuestionarioCalidadTabletFragment fragment) {
		this.fragment = fragment;
	}
	
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		StringPair data = (StringPair) v.getTag();
		
		float relX = event.getX();
		
		float factor = relX / v.getWidth();
		
		// Splits the width into five bands, then adds one. At x = 30 on a 100-pixel bar, the
		// factor 0.3 gives band 1 and a rating of 2.
		int calc = (int) (factor * 5);
		
		calc = calc + 1;
		
		((RatingBar)v).setRating(calc);
		data.second = String.valueOf((int) ((RatingBar) v).getRating());
		return true;
	}
	
}
