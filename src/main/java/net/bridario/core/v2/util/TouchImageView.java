/*
 * Keeps the image in a matrix that onMeasure resets to a centered fit. The gesture listeners built
 * in init then change that matrix through the public fields set here.
 */
package net.bridario.core.v2.util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import unnamed.TouchImageScaleListener;
import unnamed.TouchImageTouchListener;

/**
 * ImageView con zoom (pellizco) y arrastre. Los gestos los tratan TouchImageScaleListener y
 * TouchImageTouchListener, que leen y cambian directamente estos campos.
 */
public class TouchImageView extends ImageView {
    public Matrix matrix = new Matrix();
    /**
     * Nine entries, the size that Matrix.getValues and setValues use.
     */
    public float[] matrixValues = new float[9];
    // 0 = sin gesto, 1 = arrastrando, 2 = zoom
    public int mode = 0;
    public PointF last = new PointF();
    public PointF start = new PointF();
    public float minScale = 1f;
    public float maxScale = 3f;
    /**
     * 1 means the fitted size set by onMeasure.
     */
    public float currentScale = 1f;
    public float redundantXSpace, redundantYSpace;
    public float width, height;
    public float origWidth, origHeight;
    public float maxTranslateX, maxTranslateY;
    public ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        super.setClickable(true);
        scaleDetector = new ScaleGestureDetector(context, new TouchImageScaleListener(this, (byte) 0));
        matrix.setTranslate(1f, 1f);
        setImageMatrix(matrix);
        // The matrix set above takes effect only under ScaleType.MATRIX.
        setScaleType(ScaleType.MATRIX);
        setOnTouchListener(new TouchImageTouchListener(this));
    }

    /**
     * Ajusta la imagen a la vista (centrada, sin zoom) cada vez que cambia el tamano.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        Drawable d = getDrawable();
        // Without a drawable, or with no intrinsic size, there is nothing to fit, so the previous
        // matrix is kept.
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        float bmWidth = d.getIntrinsicWidth(), bmHeight = d.getIntrinsicHeight();
        // For example, a 1000x500 view and a 200x200 image give min(5, 2.5) = 2.5. That makes a
        // 500x500 image with 250 px of space on each side and none above or below.
        float scale = Math.min(width / bmWidth, height / bmHeight);
        matrix.setScale(scale, scale);
        // Every measure pass discards any zoom and pan, because the matrix, the scale and the
        // translate limits are all reset.
        currentScale = 1f;
        redundantYSpace = (height - scale * bmHeight) / 2f;
        redundantXSpace = (width - scale * bmWidth) / 2f;
        matrix.postTranslate(redundantXSpace, redundantYSpace);
        // The fitted image size, which is 500x500 in the example above.
        origWidth = width - 2 * redundantXSpace;
        origHeight = height - 2 * redundantYSpace;
        maxTranslateX = 0;
        maxTranslateY = 0;
        setImageMatrix(matrix);
    }
}
