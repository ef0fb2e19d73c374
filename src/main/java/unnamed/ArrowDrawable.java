/*
 * Draws three straight strokes whose end points slide along precomputed curves as progress moves
 * from 0 to 1. For each stroke the constructor builds an ArrowSegment holding two DualPaths, one
 * followed by the stroke's start point and one by its end point. Each DualPath is split into a
 * first curve used for progress up to 0.5 and a second curve for the rest. draw samples both
 * DualPaths of every segment at the current progress and joins the two points with a line.
 * setProgress, setFlipped, setColor, setAlpha and setColorFilter change state and call
 * invalidateSelf so the next draw shows it.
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

public final class ArrowDrawable extends Drawable {
   /**
    * Stroke paint shared by all three lines; setColor, setAlpha and setColorFilter modify it in
    * place.
    */
   final Paint paint;
   final float halfStrokeWidth;
   final boolean trimEnds;
   /**
    * Scratch buffers reused for every segment in draw. Each segment's two points must be computed
    * and drawn before the next segment overwrites them.
    */
   final float[] startPoint = new float[]{0.0F, 0.0F};
   final float[] endPoint = new float[]{0.0F, 0.0F};
   /**
    * Kept in [0, 1] by setProgress; 0 until it is first set.
    */
   float progress;
   float deltaX;
   float deltaY;
   float segmentLength;
   float trimEndRatio;
   float trimStartRatio;
   /**
    * When true, draw mirrors the canvas vertically about the drawable's centre.
    */
   private boolean flipped;
   private ArrowSegment firstSegment;
   private ArrowSegment secondSegment;
   private ArrowSegment thirdSegment;
   private final Rect bounds;

   /**
    * Sizes everything from the display density. At density 2 the stroke is 4 px wide, its half
    * width is 2 px, and the square bounds are (int)(23.5 * 2) = 47 px. At density 3 the box is
    * (int)70.5 = 70 px. The path points below, with values up to about 65, are written for that
    * box, and scalePath rescales them for other densities.
    */
   public ArrowDrawable(Resources res) {
      this.trimEnds = false;
      float density = res.getDisplayMetrics().density;
      float strokeWidthDp = 2.0F * density;
      this.halfStrokeWidth = strokeWidthDp / 2.0F;
      // Butt caps end each line exactly at its sampled point instead of extending it by half the
      // stroke width.
      this.paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
      this.paint.setStrokeCap(Paint.Cap.BUTT);
      this.paint.setColor(Color.BLACK);
      this.paint.setStyle(Paint.Style.STROKE);
      this.paint.setStrokeWidth(strokeWidthDp);
      int dimenSizeDp = (int)(23.5F * density);
      this.bounds = new Rect(0, 0, dimenSizeDp, dimenSizeDp);
      // Each DualPath pairs a curve sampled for progress 0..0.5 with one sampled for 0.5..1, and
      // the second curve starts where the first ends.
      Path Spath5 = new Path();
      Spath5.moveTo(5.042F, 20.0F);
      Spath5.rCubicTo(8.125F, -16.317F, 39.753F, -27.851F, 55.49F, -2.765F);
      Path Epath5 = new Path();
      Epath5.moveTo(60.531F, 17.235F);
      Epath5.rCubicTo(11.301F, 18.015F, -3.699F, 46.083F, -23.725F, 43.456F);
      // Scaling happens before the DualPath is built, so the lengths DualPath caches are in pixels
      // at the current density.
      scalePath(Spath5, density);
      scalePath(Epath5, density);
      DualPath dualpath5 = new DualPath(Spath5, Epath5, (byte)0);
      Path Spath6 = new Path();
      Spath6.moveTo(64.959F, 20.0F);
      Spath6.rCubicTo(4.457F, 16.75F, 1.512F, 37.982F, -22.557F, 42.699F);
      Path Epath6 = new Path();
      Epath6.moveTo(42.402F, 62.699F);
      Epath6.cubicTo(18.333F, 67.418F, 8.807F, 45.646F, 8.807F, 32.823F);
      scalePath(Spath6, density);
      scalePath(Epath6, density);
      DualPath dualpath6 = new DualPath(Spath6, Epath6, (byte)0);
      // First stroke: its start point follows dualpath5 and its end point follows dualpath6.
      this.firstSegment = new ArrowSegment(this, dualpath5, dualpath6, (byte)0);
      // Here the start curve ends at (35, 6.791), exactly where the end curve begins, so the
      // sampled point moves without a jump when progress crosses 0.5.
      Path Spath7 = new Path();
      Spath7.moveTo(5.042F, 35.0F);
      Spath7.cubicTo(5.042F, 20.333F, 18.625F, 6.791F, 35.0F, 6.791F);
      Path Epath7 = new Path();
      Epath7.moveTo(35.0F, 6.791F);
      Epath7.rCubicTo(16.083F, 0.0F, 26.853F, 16.702F, 26.853F, 28.209F);
      scalePath(Spath7, density);
      scalePath(Epath7, density);
      DualPath dualpath7 = new DualPath(Spath7, Epath7, (byte)0);
      Path Spath8 = new Path();
      Spath8.moveTo(64.959F, 35.0F);
      Spath8.rCubicTo(0.0F, 10.926F, -8.709F, 26.416F, -29.958F, 26.416F);
      Path Epath8 = new Path();
      Epath8.moveTo(35.0F, 61.416F);
      Epath8.rCubicTo(-7.5F, 0.0F, -23.946F, -8.211F, -23.946F, -26.416F);
      scalePath(Spath8, density);
      scalePath(Epath8, density);
      DualPath dualpath8 = new DualPath(Spath8, Epath8, (byte)0);
      this.secondSegment = new ArrowSegment(this, dualpath7, dualpath8, (byte)0);
      Path Spath9 = new Path();
      Spath9.moveTo(5.042F, 50.0F);
      Spath9.cubicTo(2.5F, 43.312F, 0.013F, 26.546F, 9.475F, 17.346F);
      Path Epath9 = new Path();
      Epath9.moveTo(9.475F, 17.346F);
      Epath9.rCubicTo(9.462F, -9.2F, 24.188F, -10.353F, 27.326F, -8.245F);
      scalePath(Spath9, density);
      scalePath(Epath9, density);
      DualPath dualpath9 = new DualPath(Spath9, Epath9, (byte)0);
      Path Spath10 = new Path();
      Spath10.moveTo(64.959F, 50.0F);
      Spath10.rCubicTo(-7.021F, 10.08F, -20.584F, 19.699F, -37.361F, 12.74F);
      Path Epath10 = new Path();
      Epath10.moveTo(27.598F, 62.699F);
      Epath10.rCubicTo(-15.723F, -6.521F, -18.8F, -23.543F, -18.8F, -25.642F);
      scalePath(Spath10, density);
      scalePath(Epath10, density);
      DualPath dualpath10 = new DualPath(Spath10, Epath10, (byte)0);
      this.thirdSegment = new ArrowSegment(this, dualpath9, dualpath10, (byte)0);
   }

   @Override
   public final int getIntrinsicHeight() {
      // Intrinsic size is the fixed square built in the constructor, e.g. 47 x 47 px at density 2.
      return this.bounds.height();
   }

   @Override
   public final int getIntrinsicWidth() {
      return this.bounds.width();
   }

   @Override
   public final void draw(Canvas canvas) {
      // save and the later restore are both guarded by flipped, so the canvas is restored exactly
      // when it was scaled. The pivot uses integer division: for a 70 px box the centre is 35, and
      // a point at y = 10 is drawn at y = 60. For a 47 px box the centre is 23.
      if(this.flipped) {
         canvas.save();
         canvas.scale(1.0F, -1.0F, this.getIntrinsicWidth() / 2, this.getIntrinsicHeight() / 2);
      }

      // Progress is split into two halves. Up to 0.5 the point travels along the first curve at
      // distance progress*2*firstLength, and above 0.5 along the second curve at
      // (progress-0.5)*2*secondLength. Progress 0.25 gives half of the first curve and 0.75 half
      // of the second. Exactly 0.5 takes this first branch and lands on the first curve's end.
      if(this.progress <= 0.5F) {
         // Only the position is needed, so no tangent array is passed.
         this.firstSegment.startPath.firstMeasure.getPosTan(this.progress * 2.0F * this.firstSegment.startPath.firstLength, this.startPoint, (float[])null);
      } else {
         this.firstSegment.startPath.secondMeasure.getPosTan((this.progress - 0.5F) * 2.0F * this.firstSegment.startPath.secondLength, this.startPoint, (float[])null);
      }

      if(this.progress <= 0.5F) {
         this.firstSegment.endPath.firstMeasure.getPosTan(this.progress * 2.0F * this.firstSegment.endPath.firstLength, this.endPoint, (float[])null);
      } else {
         this.firstSegment.endPath.secondMeasure.getPosTan((this.progress - 0.5F) * 2.0F * this.firstSegment.endPath.secondLength, this.endPoint, (float[])null);
      }

      if(this.trimEnds) {
         this.deltaX = this.endPoint[0] - this.startPoint[0];
         this.deltaY = this.endPoint[1] - this.startPoint[1];
         this.segmentLength = (float)Math.sqrt((double)(this.deltaX * this.deltaX + this.deltaY * this.deltaY));
         this.trimStartRatio = (this.segmentLength - this.halfStrokeWidth) / this.segmentLength;
         this.trimEndRatio = this.halfStrokeWidth / this.segmentLength;
         this.startPoint[0] = this.endPoint[0] - this.deltaX * this.trimStartRatio;
         this.startPoint[1] = this.endPoint[1] - this.deltaY * this.trimStartRatio;
         this.endPoint[0] = this.endPoint[0] - this.deltaX * this.trimEndRatio;
         this.endPoint[1] = this.endPoint[1] - this.deltaY * this.trimEndRatio;
      }

      // Joins the point on the start curves to the point on the end curves; the same two arrays
      // are then refilled for the second segment.
      canvas.drawLine(this.startPoint[0], this.startPoint[1], this.endPoint[0], this.endPoint[1], this.paint);
      // The second and third segments repeat the same sampling against their own DualPaths.
      if(this.progress <= 0.5F) {
         this.secondSegment.startPath.firstMeasure.getPosTan(this.progress * 2.0F * this.secondSegment.startPath.firstLength, this.startPoint, (float[])null);
      } else {
         this.secondSegment.startPath.secondMeasure.getPosTan((this.progress - 0.5F) * 2.0F * this.secondSegment.startPath.secondLength, this.startPoint, (float[])null);
      }

      if(this.progress <= 0.5F) {
         this.secondSegment.endPath.firstMeasure.getPosTan(this.progress * 2.0F * this.secondSegment.endPath.firstLength, this.endPoint, (float[])null);
      } else {
         this.secondSegment.endPath.secondMeasure.getPosTan((this.progress - 0.5F) * 2.0F * this.secondSegment.endPath.secondLength, this.endPoint, (float[])null);
      }

      if(this.trimEnds) {
         this.deltaX = this.endPoint[0] - this.startPoint[0];
         this.deltaY = this.endPoint[1] - this.startPoint[1];
         this.segmentLength = (float)Math.sqrt((double)(this.deltaX * this.deltaX + this.deltaY * this.deltaY));
         this.trimStartRatio = (this.segmentLength - this.halfStrokeWidth) / this.segmentLength;
         this.trimEndRatio = this.halfStrokeWidth / this.segmentLength;
         this.startPoint[0] = this.endPoint[0] - this.deltaX * this.trimStartRatio;
         this.startPoint[1] = this.endPoint[1] - this.deltaY * this.trimStartRatio;
         this.endPoint[0] = this.endPoint[0] - this.deltaX * this.trimEndRatio;
         this.endPoint[1] = this.endPoint[1] - this.deltaY * this.trimEndRatio;
      }

      canvas.drawLine(this.startPoint[0], this.startPoint[1], this.endPoint[0], this.endPoint[1], this.paint);
      if(this.progress <= 0.5F) {
         this.thirdSegment.startPath.firstMeasure.getPosTan(this.progress * 2.0F * this.thirdSegment.startPath.firstLength, this.startPoint, (float[])null);
      } else {
         this.thirdSegment.startPath.secondMeasure.getPosTan((this.progress - 0.5F) * 2.0F * this.thirdSegment.startPath.secondLength, this.startPoint, (float[])null);
      }

      if(this.progress <= 0.5F) {
         this.thirdSegment.endPath.firstMeasure.getPosTan(this.progress * 2.0F * this.thirdSegment.endPath.firstLength, this.endPoint, (float[])null);
      } else {
         this.thirdSegment.endPath.secondMeasure.getPosTan((this.progress - 0.5F) * 2.0F * this.thirdSegment.endPath.secondLength, this.endPoint, (float[])null);
      }

      if(this.trimEnds) {
         this.deltaX = this.endPoint[0] - this.startPoint[0];
         this.deltaY = this.endPoint[1] - this.startPoint[1];
         this.segmentLength = (float)Math.sqrt((double)(this.deltaX * this.deltaX + this.deltaY * this.deltaY));
         this.trimStartRatio = (this.segmentLength - this.halfStrokeWidth) / this.segmentLength;
         this.trimEndRatio = this.halfStrokeWidth / this.segmentLength;
         this.startPoint[0] = this.endPoint[0] - this.deltaX * this.trimStartRatio;
         this.startPoint[1] = this.endPoint[1] - this.deltaY * this.trimStartRatio;
         this.endPoint[0] = this.endPoint[0] - this.deltaX * this.trimEndRatio;
         this.endPoint[1] = this.endPoint[1] - this.deltaY * this.trimEndRatio;
      }

      canvas.drawLine(this.startPoint[0], this.startPoint[1], this.endPoint[0], this.endPoint[1], this.paint);
      if(this.flipped) {
         canvas.restore();
      }

   }

   @Override
   public final void setAlpha(int alpha) {
      // Alpha is set on the shared paint, so it applies to all three strokes; invalidateSelf asks
      // the host to redraw.
      this.paint.setAlpha(alpha);
      this.invalidateSelf();
   }

   @Override
   public final void setColorFilter(ColorFilter cf) {
      this.paint.setColorFilter(cf);
      this.invalidateSelf();
   }

   @Override
   public final int getOpacity() {
      return -3;
   }

   public final void setColor(int color) {
      this.paint.setColor(color);
      this.invalidateSelf();
   }

   /**
    * 0 and 1 themselves are accepted. Any other value outside that range throws before the field
    * changes, so draw's distance formulas always see a valid progress.
    */
   public final void setProgress(float progress) {
      if(progress > 1.0F || progress < 0.0F) {
         throw new IllegalArgumentException("Value must be between 1 and zero inclusive!");
      }
      this.progress = progress;
      this.invalidateSelf();
   }

   public final void setFlipped(boolean flipped) {
      this.flipped = flipped;
      this.invalidateSelf();
   }

   // Path coordinates are given for a density of 3; rescale them to the actual density.
   private static void scalePath(Path p, float factorDp) {
      // At density 2 the factor is 2/3, so (60.531, 17.235) becomes about (40.35, 11.49); at
      // density 3 no transform is applied.
      if(factorDp != 3.0F) {
         Matrix matrix = new Matrix();
         // The pivot at (0, 0) scales toward the origin, which is also where the bounds start.
         matrix.setScale(factorDp / 3.0F, factorDp / 3.0F, 0.0F, 0.0F);
         p.transform(matrix);
      }

   }
}
