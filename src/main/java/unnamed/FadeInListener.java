/*
 * Listener for the content fade-in started by DetailLoadTask. It keeps the task reference, and its
 * three callbacks do nothing.
 */
package unnamed;

import android.view.animation.Animation;

final class FadeInListener implements Animation.AnimationListener {
	final DetailLoadTask host;
	
	@Override
	public void onAnimationEnd(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	FadeInListener(DetailLoadTask host){
		this.host = host;
	}
}
