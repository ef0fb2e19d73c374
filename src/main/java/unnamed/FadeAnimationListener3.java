/*
 * Animation listener attached to the animation that FadeInLoadTask starts; all three callbacks are
 * empty, so it only holds the task reference.
 */
package unnamed;

import android.view.animation.Animation;

final class FadeAnimationListener3 implements Animation.AnimationListener {
    final FadeInLoadTask task;

    FadeAnimationListener3(FadeInLoadTask task) {
        this.task = task;
    }

    public final void onAnimationEnd(Animation animation) {
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
    }
}
