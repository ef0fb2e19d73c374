/*
 * Turns a fast, mostly horizontal fling on the top card of a CardContainer into a fly-off
 * animation. onFling checks distance and speed against the container's touch and fling slops,
 * steps the card along the fling velocity until it leaves an enlarged bounds rectangle, and makes
 * the next child the top card. FlingAnimatorListener then removes the old view and refills the
 * container when the animation ends.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import net.bridario.core.v2.gallerypush.CardContainer;

/**
 * A {@link android.view.GestureDetector.OnGestureListener} for flinging side to side
 *
 */
public final class CardFlingListener extends GestureDetector.SimpleOnGestureListener {
    /** The container we are assigned to */
    final CardContainer container;

    /** Creates a new instance of the CardFlingListener */
    private CardFlingListener(CardContainer container) {

        this.container = container;
    }

    /**
     * The byte is ignored and only selects this public overload.
     */
    public CardFlingListener(CardContainer container, byte unused) {
        this(container);
    }

    /** {@inheritDoc} */
    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        String message = "Fling with " + velocityX + ", " + velocityY;

        // Taken before the top card is replaced below, so this is the view that gets animated
        // away.
        final View cardView = CardContainer.getTopCard(container);

        // check if the fling is a left-to-right or right-to-left swipe
        if (Math.abs(e2.getX() - e1.getX()) > CardContainer.getTouchSlop(container) &&
                Math.abs(velocityX) > Math.abs(velocityY) &&
                Math.abs(velocityX) > CardContainer.getFlingSlop(container) * 3) {
            float targetX = cardView.getX();
            float targetY = cardView.getY();

            long duration = 0;
            // Bounds reach 100 px past the container on the right and bottom, and a card size plus
            // 100 px before the origin, so the target is a point where the card is fully off
            // screen.
            CardContainer.getBoundsRect(container).set(0 - cardView.getWidth() - 100,
                    0 - cardView.getHeight() - 100,
                    container.getWidth() + 100,
                    container.getHeight() + 100);
            // Each step adds a tenth of a second of velocity and 100 ms. Example: card at x 0,
            // velocityX 3000, velocityY 0, container width 1000: x goes 0, 300, 600, 900, 1200,
            // and 1200 is past the 1100 edge, so 4 steps give 400 ms.
            while (CardContainer.getBoundsRect(container).contains((int) targetX, (int) targetY)) {
                targetX += velocityX / 10.0F;
                targetY += velocityY / 10.0F;
                duration += 100;
            }
            // Capped at 500 ms however far the card has to travel.
            duration = Math.min(500L, duration);

            // The next card becomes the top card and is put on a hardware layer
            CardContainer.setTopCard(container, container.getChildAt(container.getChildCount() - 2));
            GalleryItem last = (GalleryItem) container.getAdapter().getItem(container.getChildCount() - 1);
            // With one child left, getChildAt(-1) yields null, so the hardware layer is only set
            // when a next card exists.
            if (CardContainer.getTopCard(container) != null) {
                CardContainer.getTopCard(container).setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
            if (last.detail != null) {
                if (targetX > 0.0F) {
                    GalleryDetail like = last.detail;
                } else {
                    GalleryDetail like = last.detail;
                }
            }

            // Moves linearly to the target while fading to 0.75 and rotating 45 degrees in the
            // sign of velocityX; the listener removes the view when this ends or is cancelled.
            cardView.animate().setDuration(duration)
                    .alpha(0.75F)
                    .setInterpolator(new LinearInterpolator())
                    .x(targetX)
                    .y(targetY)
                    .rotation(Math.copySign(45.0F, velocityX))
                    .setListener(new FlingAnimatorListener(this, cardView));

            // The fling is consumed only when all three distance and speed checks pass.
            return true;
        } else {
            return false;
        }
    }
}
