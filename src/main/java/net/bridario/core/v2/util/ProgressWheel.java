/*
 * Draws a 270-degree arc in a square at the top-left of the padded area and moves its start angle
 * forward by 6 degrees on every frame. onDraw asks for the next frame itself while the view is
 * visible. The angle and the color survive recreation through WheelSavedState.
 */
package net.bridario.core.v2.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import unnamed.WheelSavedStateCreator;

/**
 * Indicador de carga circular: un arco que gira sin parar mientras la vista es visible.
 */
public class ProgressWheel extends View {
    /**
     * Round-capped stroke, 4 dp wide (for example 8 px on a density-2 screen), set up once in the
     * constructor.
     */
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int barColor = Color.GRAY;
    private float angle = 0;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        barPaint.setColor(barColor);
    }

    public void setBarColor(int color) {
        barColor = color;
        barPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = barPaint.getStrokeWidth();
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        // The side is the smaller padded dimension, and the box is inset by a full stroke width.
        // For example, 100x80 px with no padding and an 8 px stroke gives a box from (8,8) to
        // (72,72).
        bounds.set(getPaddingLeft() + stroke, getPaddingTop() + stroke, getPaddingLeft() + size - stroke, getPaddingTop() + size - stroke);
        canvas.drawArc(bounds, angle, 270, false, barPaint);
        // Una vuelta por segundo aproximadamente (60 fotogramas)
        angle = (angle + 6) % 360;
        // The redraw loop stops once the view is not VISIBLE, and a later draw after it becomes
        // visible starts it again.
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        WheelSavedState state = new WheelSavedState(super.onSaveInstanceState());
        state.angle = angle;
        state.barColor = barColor;
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // States not produced by this class are passed to View untouched.
        if (!(state instanceof WheelSavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        WheelSavedState ss = (WheelSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        angle = ss.angle;
        // Goes through setBarColor so that the paint is updated and the view redrawn.
        setBarColor(ss.barColor);
    }

    /**
     * Estado guardado de la rueda: angulo actual y color de la barra.
     */
    public static class WheelSavedState extends BaseSavedState {
        public static final Parcelable.Creator CREATOR = new WheelSavedStateCreator();
        float angle;
        int barColor;

        WheelSavedState(Parcelable superState) {
            super(superState);
        }

        public WheelSavedState(Parcel in, byte ignored) {
            // Reads the fields after the parent state, in the same order writeToParcel writes
            // them.
            super(in);
            angle = in.readFloat();
            barColor = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeFloat(angle);
            out.writeInt(barColor);
        }
    }
}
