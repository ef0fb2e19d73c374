/*
 * Builds a speech-bubble drawable from two resource layers: a mask that defines the shape and a
 * shadow drawn over it. Bounds set on this drawable are forwarded to both layers so they cover the
 * same rectangle, and draw tints the mask with the fill color before adding the shadow.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import net.bridario.packpr2752id4066.R;

/**
 * A drawable which uses a mask image and a shadow image to generate a speech-bubble
 * like drawable.
 */
final class BubbleDrawable extends Drawable {
    private final Drawable maskDrawable;
    private final Drawable shadowDrawable;
    /**
     * Never changed in this class, so bubbles are filled white.
     */
    private int fillColor = android.graphics.Color.WHITE;

    public BubbleDrawable(Resources resources) {
        maskDrawable = resources.getDrawable(R.drawable.amu_bubble_mask);
        shadowDrawable = resources.getDrawable(R.drawable.amu_bubble_shadow);
    }

    @Override
    public final void draw(Canvas canvas) {
        maskDrawable.draw(canvas);
        // SRC_IN keeps the color only where pixels already exist on the canvas, so the mask's
        // shape is filled and its transparent areas stay clear; the shadow is drawn after this so
        // it is not tinted.
        canvas.drawColor(fillColor, PorterDuff.Mode.SRC_IN);
        shadowDrawable.draw(canvas);
    }

    @Override
    public final void setAlpha(int alpha) {
        // Alpha and color filters are not supported; callers get an exception rather than a silent
        // no-op.
        throw new UnsupportedOperationException();
    }

    @Override
    public final void setColorFilter(ColorFilter cf) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public final void setBounds(int left, int top, int right, int bottom) {
        maskDrawable.setBounds(left, top, right, bottom);
        shadowDrawable.setBounds(left, top, right, bottom);
    }

    @Override
    public final void setBounds(Rect bounds) {
        maskDrawable.setBounds(bounds);
        shadowDrawable.setBounds(bounds);
    }

    @Override
    public final boolean getPadding(Rect padding) {
        // Padding comes from the mask alone, so content is inset by the mask's padding.
        return maskDrawable.getPadding(padding);
    }
}
