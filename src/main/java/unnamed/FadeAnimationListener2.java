/*
 * Holds the loader that created it. All three callbacks are empty, so the start, repeat and end of
 * the animation trigger nothing.
 */
package unnamed;

import android.view.animation.Animation;

final class FadeAnimationListener2 implements Animation.AnimationListener {
	final NotificationDetailLoader task;

	FadeAnimationListener2(NotificationDetailLoader notificationDetailLoader) {
		task = notificationDetailLoader;
	}

	@Override
	public final void onAnimationEnd(final Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(final Animation animation) {
	}

	@Override
	public final void onAnimationStart(final Animation animation) {
	}
}
