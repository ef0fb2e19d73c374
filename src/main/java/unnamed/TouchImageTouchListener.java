/*
 * Touch handler for TouchImageView. It feeds every event to the scale detector, pans with one
 * finger inside the limits the scale listener computed, and treats a short press with little
 * movement as a click. The mode field it shares with the scale listener decides whether a move
 * pans. Mode is 1 after a finger goes down, 2 while pinching and 0 once fingers lift. After every
 * event the matrix is set on the view and the view is redrawn.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import net.bridario.core.v2.util.TouchImageView;

public final class TouchImageTouchListener implements View.OnTouchListener {
	
	final TouchImageView image;
	
    public TouchImageTouchListener(TouchImageView touchImageView) {
    	this.image = touchImageView;
	}

	@Override
    public final boolean onTouch(final View view, final MotionEvent event) {

        // This runs first, so a pinch updates the scale before the pan limits below are used.
        image.scaleDetector.onTouchEvent(event);

        image.matrix.getValues(image.matrixValues);
        float x = image.matrixValues[Matrix.MTRANS_X];
        float y = image.matrixValues[Matrix.MTRANS_Y];
        PointF curr = new PointF(event.getX(), event.getY());

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                image.last.set(event.getX(), event.getY());
                image.start.set(image.last);
                image.mode = 1; // dragging
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are ignored while zooming, and after a finger lifts, until a new first
                // finger goes down.
                if (image.mode == 1) {
                    float deltaX = curr.x - image.last.x;
                    float deltaY = curr.y - image.last.y;
                    final float scaleWidth = Math.round(image.origWidth * image.currentScale);
                    final float scaleHeight = Math.round(image.origHeight * image.currentScale);

                    // An image narrower than the view cannot pan sideways, so only its vertical
                    // shift is kept in range.
                    if (scaleWidth < image.width) {
                        deltaX = 0;
                        if (y + deltaY > 0) {
                            deltaY = -y;
                        } else if (y + deltaY < -image.maxTranslateY) {
                            deltaY = -(y + image.maxTranslateY);
                        }
                    } else if (scaleHeight < image.height) {
                        deltaY = 0;
                        if (x + deltaX > 0) {
                            deltaX = -x;
                        } else if (x + deltaX < -image.maxTranslateX) {
                            deltaX = -(x + image.maxTranslateX);
                        }
                    } else {
                        // Both axes are kept between minus their limit and 0. With x at -10 and
                        // deltaX 25, deltaX becomes 10, so x stops at 0.
                        if (x + deltaX > 0) {
                            deltaX = -x;
                        } else if (x + deltaX < -image.maxTranslateX) {
                            deltaX = -(x + image.maxTranslateX);
                        }
                        if (y + deltaY > 0) {
                            deltaY = -y;
                        } else if (y + deltaY < -image.maxTranslateY) {
                            deltaY = -(y + image.maxTranslateY);
                        }
                    }
                    image.matrix.postTranslate(deltaX, deltaY);
                    image.last.set(curr.x, curr.y);
                }
                break;
            case MotionEvent.ACTION_UP:
                image.mode = 0; // idle
                int xDiff = (int) Math.abs(curr.x - image.start.x);
                int yDiff = (int) Math.abs(curr.y - image.start.y);
                // Less than 3 pixels of travel on both axes from the down point counts as a tap.
                if (xDiff < 3 && yDiff < 3)
                    image.performClick();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                image.mode = 0; // idle
                break;
            default:
                break;
        }

        image.setImageMatrix(image.matrix);
        image.invalidate();     // redraw imageview
        // Consuming every event keeps the following move and up events coming to this listener.
        return true;        // indicate event was handled
    }
}
