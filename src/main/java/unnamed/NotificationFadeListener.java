/*
 * Animation listener attached to the fade-in that NotificationLoadTask3 starts on the view
 * container; it keeps the task but does nothing on start, repeat or end.
 */
package unnamed;

import android.view.animation.Animation;

final class NotificationFadeListener implements Animation.AnimationListener {
    public final void onAnimationEnd(Animation paramAnimation) {
    }

    public final void onAnimationRepeat(Animation paramAnimation) {
    }

    public final void onAnimationStart(Animation paramAnimation) {
    }

    NotificationFadeListener(NotificationLoadTask3 notificationloadtask3) {
        task = notificationloadtask3;
    }

    final NotificationLoadTask3 task;
}
