/*
 * Draws an animated glyph of three straight strokes whose ends slide along curved guide paths as
 * progress goes from 0 to 1. Each stroke is a Trail: its first DualPathMeasure moves the start
 * point and its second moves the end point. Each DualPathMeasure walks its first path over
 * progress 0 to 0.5 and its second path over 0.5 to 1. The guide paths are scaled once in the
 * constructor, so draw only samples positions. The setters store their value and invalidate, and
 * the next draw reads the state.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class LoopingTrailDrawable extends Drawable {
    private LoopingTrailDrawable(Resources res, byte unused) {
        // These two arrays are reused as scratch output for getPosTan by every stroke in every
        // draw, so draw allocates no arrays.
        startPoint = new float[] { 0.0f, 0.0f };
        endPoint = new float[] { 0.0f, 0.0f };
        trimEnds = false;
        final float density = res.getDisplayMetrics().density;
        // The stroke is 2dp wide; halfStroke is the distance that end trimming pulls each end
        // inward.
        final float strokeWidth = density * 2.0f;
        halfStroke = strokeWidth / 2.0f;
        (paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG)).setStrokeCap(Paint.Cap.BUTT);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        // The intrinsic square is 23.5dp, truncated to whole pixels: density 1.5 gives 35.25,
        // stored as 35.
        final int size = (int)(23.5f * density);
        bounds = new Rect(0, 0, size, size);
        // The guide coordinates are in a density-3 pixel space; scalePath converts them to the
        // device density.
        final Path path0 = new Path();
        path0.moveTo(5.042f, 20.0f);
        // rCubicTo offsets are relative to the current point, so this curve ends at (60.532,
        // 17.235), next to path2's start (60.531, 17.235). The start point therefore carries on
        // without a visible jump at progress 0.5.
        path0.rCubicTo(8.125f, -16.317f, 39.753f, -27.851f, 55.49f, -2.765f);
        final Path path2 = new Path();
        path2.moveTo(60.531f, 17.235f);
        path2.rCubicTo(11.301f, 18.015f, -3.699f, 46.083f, -23.725f, 43.456f);
        scalePath(path0, density);
        scalePath(path2, density);
        final DualPathMeasure secondDualPathMeasure = DualPathMeasure.from(path0, path2);
        final Path path3 = new Path();
        path3.moveTo(64.959f, 20.0f);
        path3.rCubicTo(4.457f, 16.75f, 1.512f, 37.982f, -22.557f, 42.699f);
        final Path path4 = new Path();
        path4.moveTo(42.402f, 62.699f);
        // cubicTo takes absolute coordinates, unlike the relative calls around it.
        path4.cubicTo(18.333f, 67.418f, 8.807f, 45.646f, 8.807f, 32.823f);
        scalePath(path3, density);
        scalePath(path4, density);
        final DualPathMeasure secondDualPathMeasure2 = DualPathMeasure.from(path3, path4);
        // The inner stroke takes its start from the first pair and its end from the second.
        innerTrail = Trail.from(this, secondDualPathMeasure, secondDualPathMeasure2);
        final Path path5 = new Path();
        path5.moveTo(5.042f, 35.0f);
        path5.cubicTo(5.042f, 20.333f, 18.625f, 6.791f, 35.0f, 6.791f);
        final Path path6 = new Path();
        path6.moveTo(35.0f, 6.791f);
        path6.rCubicTo(16.083f, 0.0f, 26.853f, 16.702f, 26.853f, 28.209f);
        scalePath(path5, density);
        scalePath(path6, density);
        final DualPathMeasure secondDualPathMeasure3 = DualPathMeasure.from(path5, path6);
        final Path path7 = new Path();
        path7.moveTo(64.959f, 35.0f);
        path7.rCubicTo(0.0f, 10.926f, -8.709f, 26.416f, -29.958f, 26.416f);
        final Path path8 = new Path();
        path8.moveTo(35.0f, 61.416f);
        path8.rCubicTo(-7.5f, 0.0f, -23.946f, -8.211f, -23.946f, -26.416f);

        scalePath(path7, density);
        scalePath(path8, density);
        final DualPathMeasure secondDualPathMeasure4 = DualPathMeasure.from(path7, path8);
        middleTrail = Trail.from(this, secondDualPathMeasure3, secondDualPathMeasure4);
        final Path path9 = new Path();
        path9.moveTo(5.042f, 50.0f);
        path9.cubicTo(2.5f, 43.312f, 0.013f, 26.546f, 9.475f, 17.346f);
        final Path path10 = new Path();
        path10.moveTo(9.475f, 17.346f);
        path10.rCubicTo(9.462f, -9.2f, 24.188f, -10.353f, 27.326f, -8.245f);
        scalePath(path9, density);
        scalePath(path10, density);
        final DualPathMeasure secondDualPathMeasure5 = DualPathMeasure.from(path9, path10);
        final Path path11 = new Path();
        path11.moveTo(64.959f, 50.0f);
        path11.rCubicTo(-7.021f, 10.08f, -20.584f, 19.699f, -37.361f, 12.74f);
        final Path path12 = new Path();
        path12.moveTo(27.598f, 62.699f);
        path12.rCubicTo(-15.723f, -6.521f, -18.8f, -23.543f, -18.8f, -25.642f);
        
        scalePath(path11, density);
        scalePath(path12, density);
        final DualPathMeasure secondDualPathMeasure6 = DualPathMeasure.from(path11, path12);
        outerTrail = Trail.from(this, secondDualPathMeasure5, secondDualPathMeasure6);
    }
    
    public LoopingTrailDrawable(Resources res) {
        this(res, (byte)0);
    }
    
    @Override
    public final int getIntrinsicHeight() {
        // The intrinsic size comes from the fixed bounds, not from the extents of the paths.
        return bounds.height();
    }
    
    @Override
    public final int getIntrinsicWidth() {
        return bounds.width();
    }
    
    @Override
    public final void draw(Canvas canvas) {
        // Flipping mirrors the canvas vertically about the centre; the pivot uses integer
        // division, so a width of 47 gives 23. save is paired with the restore at the end only in
        // this case, so the canvas state stays balanced.
        if (flipped) {
            canvas.save();
            canvas.scale(1.0f, -1.0f, this.getIntrinsicWidth() / 2, this.getIntrinsicHeight() / 2);
        }
        // Each half of progress covers a full path. For example, 0.25 samples half of the first
        // path's length, and 0.75 samples (0.75 - 0.5) * 2 = half of the second. Exactly 0.5 takes
        // the end of the first path.
        if (progress <= 0.5f) {
            innerTrail.first.firstMeasure.getPosTan(progress * 2.0f * innerTrail.first.firstLength, startPoint, null);
        }
        else {
            innerTrail.first.secondMeasure.getPosTan((progress - 0.5f) * 2.0f * innerTrail.first.secondLength, startPoint, null);
        }
        if (progress <= 0.5f) {
            innerTrail.second.firstMeasure.getPosTan(progress * 2.0f * innerTrail.second.firstLength, endPoint, null);
        }
        else {
            innerTrail.second.secondMeasure.getPosTan((progress - 0.5f) * 2.0f * innerTrail.second.secondLength, endPoint, null);
        }
        // Trimming pulls each end inward by halfStroke along the segment. For a length of 10 and
        // halfStroke 2, the start moves 2 toward the end, the end moves 2 toward the start, and a
        // line of length 6 is drawn.
        if (trimEnds) {
            deltaX = endPoint[0] - startPoint[0];
            deltaY = endPoint[1] - startPoint[1];
            segmentLength = (float)Math.sqrt(deltaX * deltaX + deltaY * deltaY);
            startFraction = (segmentLength - halfStroke) / segmentLength;
            endFraction = halfStroke / segmentLength;
            startPoint[0] = endPoint[0] - deltaX * startFraction;
            startPoint[1] = endPoint[1] - deltaY * startFraction;
            endPoint[0] = endPoint[0] - deltaX * endFraction;
            endPoint[1] = endPoint[1] - deltaY * endFraction;
        }
        // The middle and outer strokes below repeat the same sampling and trimming with their own
        // trails, reusing the same scratch arrays.
        canvas.drawLine(startPoint[0], startPoint[1], endPoint[0], endPoint[1], paint);
        if (progress <= 0.5f) {
            this.middleTrail.first.firstMeasure.getPosTan(progress * 2.0f * this.middleTrail.first.firstLength, startPoint, null);
        }
        else {
            middleTrail.first.secondMeasure.getPosTan((progress - 0.5f) * 2.0f * middleTrail.first.secondLength, startPoint, null);
        }
        if (progress <= 0.5f) {
            middleTrail.second.firstMeasure.getPosTan(progress * 2.0f * middleTrail.second.firstLength, endPoint, null);
        }
        else {
            middleTrail.second.secondMeasure.getPosTan((progress - 0.5f) * 2.0f * middleTrail.second.secondLength, endPoint, null);
        }
        if (trimEnds) {
            deltaX = endPoint[0] - startPoint[0];
            deltaY = endPoint[1] - startPoint[1];
            segmentLength = (float)Math.sqrt(deltaX * deltaX + deltaY * deltaY);
            startFraction = (segmentLength - halfStroke) / segmentLength;
            endFraction = halfStroke / segmentLength;
            startPoint[0] = endPoint[0] - deltaX * startFraction;
            startPoint[1] = endPoint[1] - deltaY * startFraction;
            endPoint[0] = endPoint[0] - deltaX * endFraction;
            endPoint[1] = endPoint[1] - deltaY * endFraction;
        }
        canvas.drawLine(startPoint[0], startPoint[1], endPoint[0], endPoint[1], paint);
        if (progress <= 0.5f) {
            this.outerTrail.first.firstMeasure.getPosTan(progress * 2.0f * this.outerTrail.first.firstLength, startPoint, null);
        }
        else {
            outerTrail.first.secondMeasure.getPosTan((progress - 0.5f) * 2.0f * outerTrail.first.secondLength, startPoint, null);
        }
        if (progress <= 0.5f) {
            outerTrail.second.firstMeasure.getPosTan(progress * 2.0f * outerTrail.second.firstLength, endPoint, null);
        }
        else {
            outerTrail.second.secondMeasure.getPosTan((progress - 0.5f) * 2.0f * outerTrail.second.secondLength, endPoint, null);
        }
        if (trimEnds) {
            deltaX = endPoint[0] - startPoint[0];
            deltaY = endPoint[1] - startPoint[1];
            segmentLength = (float)Math.sqrt(deltaX * deltaX + deltaY * deltaY);
            startFraction = (segmentLength - halfStroke) / segmentLength;
            endFraction = halfStroke / segmentLength;
            startPoint[0] = endPoint[0] - deltaX * startFraction;
            startPoint[1] = endPoint[1] - deltaY * startFraction;
            endPoint[0] = endPoint[0] - deltaX * endFraction;
            endPoint[1] = endPoint[1] - deltaY * endFraction;
        }
        canvas.drawLine(startPoint[0], startPoint[1], endPoint[0], endPoint[1], paint);
        if (flipped) {
            canvas.restore();
        }
    }
    
    @Override
    public final void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        this.invalidateSelf();
    }
    
    @Override
    public final void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
        this.invalidateSelf();
    }
    
    @Override
    public final int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT, since the anti-aliased strokes leave uncovered pixels.
        return -3;
    }
    
    public final void setColor(int color) {
        paint.setColor(color);
        this.invalidateSelf();
    }
    
    public final void setProgress(float progress) {
        // Both ends are allowed: 0.0 and 1.0 pass, and 1.01 throws.
        if (progress > 1.0f || progress < 0.0f) {
            throw new IllegalArgumentException("Value must be between 1 and zero inclusive!");
        }
        this.progress = progress;
        this.invalidateSelf();
    }
    
    public final void setFlipped(boolean flipped) {
        this.flipped = flipped;
        this.invalidateSelf();
    }
    
    final float[] startPoint;
    final float[] endPoint;
    /**
     * These fields are scratch values for the trimming step, overwritten for each stroke.
     */
    float startFraction;
    float endFraction;
    float deltaX;
    float deltaY;
    float segmentLength;
    final float halfStroke;
    private final Rect bounds;
    private Trail outerTrail;
    private Trail innerTrail;
    private Trail middleTrail;
    final Paint paint;
    final boolean trimEnds;
    float progress;
    private boolean flipped;
    
    /**
     * Scales about the origin by density / 3, and skips the work when the density is exactly 3. At
     * density 2, for example, the point (60, 30) becomes (40, 20).
     */
    private static void scalePath(Path p, float density) {
        if (density != 3.0f) {
            final Matrix m = new Matrix();
            final float targetDensity = 3.0f;
            m.setScale(density / targetDensity, density / targetDensity, 0.0f, 0.0f);
            p.transform(m);
        }
    }
}
