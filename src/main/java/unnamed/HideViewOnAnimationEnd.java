/*
 * Animation listener that sets the given view to GONE when its animation ends, so a hide animation
 * also takes the view out of layout; start and repeat events do nothing.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import net.bridario.core.v2.ui.NotificationsListActivity;

public final class HideViewOnAnimationEnd implements
		Animation.AnimationListener {

    final NotificationsListActivity activity;
	final View view;

	public HideViewOnAnimationEnd(NotificationsListActivity activity2, View view2) {
		this.activity = activity2;
		this.view = view2;
	}

	@Override
	public final void onAnimationEnd(Animation arg0) {
		this.view.setVisibility(View.GONE);
	}

	@Override
	public final void onAnimationRepeat(Animation arg0) {
	}

	@Override
	public final void onAnimationStart(Animation arg0) {
	}
}
