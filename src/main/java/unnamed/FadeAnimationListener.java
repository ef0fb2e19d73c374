package unnamed;

import android.view.animation.Animation;

/**
 * Listener de animacion para el fade
 *
 */
final class FadeAnimationListener implements Animation.AnimationListener {

    /** Task padre */
    final NotificationLoadTask5 task;

    /** Constructor del listener */
    FadeAnimationListener(NotificationLoadTask5 parent) {
        // All callbacks below are empty. The listener only keeps a reference to its task.
        task = parent;
    }

    /** Metodos de la interfaz */
    @Override
    public final void onAnimationEnd(Animation animation) {}

    /** Metodos de la interfaz */
    @Override
    public final void onAnimationRepeat(Animation animation) {}

    /** Metodos de la interfaz */
    @Override
    public final void onAnimationStart(Animation animation) {}

}
