package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import net.bridario.core.v2.gallerypush.CardContainer;

/**
 * A {@link android.animation.Animator.AnimatorListener} that removes a view once its animation ends
 *
 */
final class FlingAnimatorListener extends AnimatorListenerAdapter {
    /** The fling listener */
    final CardFlingListener flingListener;

    /** The view we are removing */
    final View view;

    /** Creates a new instance of the FlingAnimatorListener */
    FlingAnimatorListener(CardFlingListener flingListener, View view) {

        this.flingListener = flingListener;
        this.view = view;
    }

    /** {@inheritDoc} */
    @Override
    public final void onAnimationEnd(Animator animation) {
        // Removes the card without requesting a layout pass, then refills the stack.
        flingListener.container.removeViewInLayout(view);
        CardContainer.fillCards(flingListener.container);
    }

    /** {@inheritDoc} */
    @Override
    public final void onAnimationCancel(Animator animation) {
        // A cancelled fling is handled as finished, so the card is still removed and replaced.
        onAnimationEnd(animation);
    }
}
