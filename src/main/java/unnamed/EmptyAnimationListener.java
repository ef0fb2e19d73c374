package unnamed;

import android.view.animation.Animation;

/**
 * Serves as the listener for the fade-in that onPostExecute starts on the view container. All
 * three callbacks are empty, and the stored task is never read, so the animation triggers no
 * follow-up work.
 */
final class EmptyAnimationListener implements Animation.AnimationListener {
    final NotificationLoadTask2 task;

    EmptyAnimationListener(NotificationLoadTask2 notificationLoadTask) {
        this.task = notificationLoadTask;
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
