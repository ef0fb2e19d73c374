/*
 * Receives the callbacks of the fade-in started in NotificationLoadTask6.onPostExecute; every
 * callback is empty, so the animation's start, repeat and end trigger no further work.
 */
package unnamed;

import android.view.animation.Animation;

final class FadeInAnimationListener implements Animation.AnimationListener {

	final NotificationLoadTask6 task;
	FadeInAnimationListener(NotificationLoadTask6 task) {
		this.task = task;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
	}

}
