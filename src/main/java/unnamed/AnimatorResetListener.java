/*
 * Animator listener that flags the HTML5WebView as animating while it runs and, at end, clears the
 * flag and resets scrollOffset to 0. A cancelled animation still reaches onAnimationEnd, so the
 * flag is cleared then too.
 */
package unnamed;

import android.animation.Animator;

import net.bridario.core.v1.commons.util.HTML5WebView;

public final class AnimatorResetListener
    implements Animator.AnimatorListener
{
  final HTML5WebView webView;

  public AnimatorResetListener(HTML5WebView paramHTML5WebView)
  {
      webView = paramHTML5WebView;
  }

  public final void onAnimationCancel(Animator paramAnimator)
  {
  }

  public final void onAnimationEnd(Animator paramAnimator)
  {
      HTML5WebView.setAnimating(webView, false);
      webView.scrollOffset = 0;
  }

  public final void onAnimationRepeat(Animator paramAnimator)
  {
  }

  public final void onAnimationStart(Animator paramAnimator)
  {
      HTML5WebView.setAnimating(webView, true);
  }
}
