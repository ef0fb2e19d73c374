/*
 * Animator listener for an HTML5WebView that marks the view as animating at start and, at end,
 * clears the flag and sets scrollOffset to the header height. A cancelled animation still reaches
 * onAnimationEnd on Android, so the flag is cleared then too.
 */
package unnamed;

import android.animation.Animator;

import net.bridario.core.v1.commons.util.HTML5WebView;

public final class AnimatorCopyListener
  implements Animator.AnimatorListener
{
  final HTML5WebView webView;

  public AnimatorCopyListener(HTML5WebView paramHTML5WebView)
  {
      webView = paramHTML5WebView;
  }

  public final void onAnimationCancel(Animator paramAnimator)
  {
  }

  public final void onAnimationEnd(Animator paramAnimator)
  {
      HTML5WebView.setAnimating(webView, false);
      webView.scrollOffset = webView.headerHeight;
  }

  public final void onAnimationRepeat(Animator paramAnimator)
  {
  }

  public final void onAnimationStart(Animator paramAnimator)
  {
      HTML5WebView.setAnimating(webView, true);
  }
}
