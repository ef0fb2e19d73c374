/*
 * Pinch-zoom handler for TouchImageView. It marks the view as zooming, clamps each scale step and
 * the total scale, updates the view's pan limits and post-multiplies the view's shared matrix.
 * TouchImageTouchListener reads the same matrix, scale and mode fields. It also applies the matrix
 * to the view after passing each event to the scale detector.
 */
package unnamed;

import android.graphics.Matrix;
import android.view.ScaleGestureDetector;

import net.bridario.core.v2.util.TouchImageView;

public final class TouchImageScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

	final TouchImageView view;
	
    private TouchImageScaleListener(TouchImageView imageView) {
    	this.view = imageView;
    }

    public TouchImageScaleListener(TouchImageView imageView, byte ignored) {
    	this(imageView);
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        // Mode 2 makes the touch listener skip panning while the zoom lasts.
        view.mode = 2; // zooming
        return true;
    }

    @Override
    public final boolean onScale(final ScaleGestureDetector detector) {
        // Each event changes the scale by at most 5% either way, so a fast pinch that reports 1.3
        // is applied as 1.05.
        float mScaleFactor = (float) Math.min(Math.max(.95f, detector.getScaleFactor()), 1.05);
        float origScale = view.currentScale;
        view.currentScale *= mScaleFactor;
        // A total past a bound is pinned to that bound, and the step is recomputed to reach it
        // exactly. From 2.9 with a maximum of 3 and a step of 1.05, the total becomes 3 and the
        // step becomes 3/2.9, about 1.034.
        if (view.currentScale > view.maxScale) {
        	view.currentScale = view.maxScale;
            mScaleFactor = view.maxScale / origScale;
        } else if (view.currentScale < view.minScale) {
        	view.currentScale = view.minScale;
            mScaleFactor = view.minScale / origScale;
        }
 
        // These are the largest leftward and upward shifts allowed at this scale. Translations are
        // kept between minus these values and 0.
        view.maxTranslateX = view.width * view.currentScale - view.width
                - (2 * view.redundantXSpace * view.currentScale);
        view.maxTranslateY = view.height * view.currentScale - view.height
                - (2 * view.redundantYSpace * view.currentScale);

        // While the scaled image still fits inside the view on an axis, the zoom is centred on the
        // view instead of on the fingers.
        if (view.origWidth * view.currentScale <= view.width || view.origHeight * view.currentScale <= view.height) {
        	view.matrix.postScale(mScaleFactor, mScaleFactor, view.width / 2,
                    view.height / 2);

                // Only shrinking can push the image out of range, so only then is the translation
                // pulled back, on the axis that still overflows.
                if (mScaleFactor < 1) {
                	view.matrix.getValues(view.matrixValues);
                    float x = view.matrixValues[Matrix.MTRANS_X];
                    float y = view.matrixValues[Matrix.MTRANS_Y];
                    if (mScaleFactor < 1) {
                        if (Math.round(view.origWidth * view.currentScale) < view.width) {
                            if (y < -view.maxTranslateY)
                            	view.matrix.postTranslate(0, -(y + view.maxTranslateY));
                            else if (y > 0)
                            	view.matrix.postTranslate(0, -y);
                        } else {
                            if (x < -view.maxTranslateX)
                            	view.matrix.postTranslate(-(x + view.maxTranslateX), 0);
                            else if (x > 0)
                            	view.matrix.postTranslate(-x, 0);
                        }
                    }
            }
        } else {
        	view.matrix.postScale(mScaleFactor, mScaleFactor, detector.getFocusX(), detector.getFocusY());
            view.matrix.getValues(view.matrixValues);
            float x = view.matrixValues[Matrix.MTRANS_X];
            float y = view.matrixValues[Matrix.MTRANS_Y];
           
            if (mScaleFactor < 1) {
                if (x < -view.maxTranslateX)
                	view.matrix.postTranslate(-(x + view.maxTranslateX), 0);
                else if (x > 0)
                	view.matrix.postTranslate(-x, 0);
                if (y < -view.maxTranslateY)
                	view.matrix.postTranslate(0, -(y + view.maxTranslateY));
                else if (y > 0)
                	view.matrix.postTranslate(0, -y);
            }
        }
        return true;
    }

}
