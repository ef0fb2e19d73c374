/*
 * Animation listener that hides the given view once its animation finishes. Only the end callback
 * acts; the start and repeat callbacks do nothing.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import net.bridario.core.v2.tablet.fragments.NotificationsListTabletFragment;

public final class HideOnAnimationEndListener implements Animation.AnimationListener {
    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // GONE makes the hidden view also stop taking layout space.
        this.view.setVisibility(View.GONE);
    }

    final NotificationsListTabletFragment fragment;
    /**
     * The view whose visibility is set to GONE when the animation ends.
     */
    final View view;

    public HideOnAnimationEndListener(NotificationsListTabletFragment notificationsListFragment, View view2) {
        this.fragment = notificationsListFragment;
        this.view = view2;
    }
}
