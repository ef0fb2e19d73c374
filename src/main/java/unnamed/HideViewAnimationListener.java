/*
 * Animation listener that sets its view to GONE when the animation ends, so a fade-out leaves the
 * view hidden rather than visible again; start and repeat do nothing.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

final class HideViewAnimationListener implements Animation.AnimationListener {

	final View view;

	HideViewAnimationListener(View view) {
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		// Do nothing
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Do nothing
	}
}
