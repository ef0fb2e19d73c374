/*
 * Animation listener that NotificationLoadTask attaches to the content fade-in; its three
 * callbacks are empty, so the animation runs with no extra effect.
 */
package unnamed;

import android.view.animation.Animation;

final class LoadAnimationListener implements Animation.AnimationListener
{
	final NotificationLoadTask owner;

	LoadAnimationListener(NotificationLoadTask owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void onAnimationEnd(Animation a)
	{
	}

	@Override
	public final void onAnimationRepeat(Animation a)
	{
	}

	@Override
	public final void onAnimationStart(Animation a)
	{
	}
}
