/*
 * Listener set on the fade-in that NotificationLoadTask4 starts on the content view; all three
 * callbacks are empty, so the fade triggers no follow-up work.
 */
package unnamed;

import android.view.animation.Animation;

final class NoopAnimationListener
  implements Animation.AnimationListener {

  final NotificationLoadTask4 task;

  NoopAnimationListener(NotificationLoadTask4 task) {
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
