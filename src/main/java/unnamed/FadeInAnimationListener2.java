/*
 * Listener attached to the detail view's fade-in animation; it holds its task but does nothing at
 * the start, repeat or end of the animation.
 */
package unnamed;

import android.view.animation.Animation;

final class FadeInAnimationListener2 implements Animation.AnimationListener {
    final LoadDetailTask task;

    FadeInAnimationListener2(LoadDetailTask task) {
        this.task = task;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
