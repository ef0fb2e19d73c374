/*
 * Animation listener with three empty callbacks; it keeps its owning detail task, and the fade-in
 * that task starts gets no follow-up work from it.
 */
package unnamed;

import android.view.animation.Animation;

final class EmptyAnimationListener2 implements Animation.AnimationListener {
	final FidelizacionDetailTask parent;
	
	EmptyAnimationListener2(FidelizacionDetailTask task) {
		parent=task;
	}

	@Override
	public void onAnimationEnd(Animation arg0) {			
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {			
	}

	@Override
	public void onAnimationStart(Animation arg0) {			
	}
}
