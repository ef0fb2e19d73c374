/*
 * Base adapter that adds a one-time entry animation to list rows. Subclasses build each row in
 * createRowView, and getAnimatedView wraps that call, animating a row the first time its position
 * appears past the last animated one. A decelerating interpolator is installed through
 * defineInterpolator.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.cuubonandroid.sugaredlistanimations.GenericBaseAdapter;
import com.cuubonandroid.sugaredlistanimations.SpeedScrollListener;

import java.util.List;

public abstract class AnimatedBaseAdapter extends GenericBaseAdapter {
	public AnimatedBaseAdapter(Context context,
			SpeedScrollListener scrollListener, List<? extends Object> items) {
		super(context, scrollListener, items);
	}

	@Override
	protected void defineInterpolator() {
		this.interpolator = new DecelerateInterpolator();
	}

	@Override
	public View getAnimatedView(int position, View convertView,
			ViewGroup parent) {
		v = createRowView(position, convertView, parent);

		if (v != null) {
			// The animation runs only for a position not yet marked and greater than
			// previousPostition, so scrolling back up never replays it for a row.
			if (!positionsMapper.get(position) && (position > previousPostition)) {
				speed = scrollListener.getSpeed();

				animDuration = 1000;
				if (animDuration > 1000)
					animDuration = 1000;
				previousPostition = position;

				v.setTranslationX(0.0f);
				v.animate().translationY(0f).rotation(0.0f)
						.setDuration(animDuration)
						.setStartDelay(0).start();

				positionsMapper.put(position, true);
			}
		}

		return v;
	}

	protected abstract View createRowView(int position, View convertView,
			ViewGroup parent);
}
