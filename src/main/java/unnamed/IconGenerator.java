/*
 * Renders a bubble layout to a bitmap for use as an icon. The constructor inflates the layout once
 * and keeps its rotation container and text view; makeIcon sets the text, measures and lays out
 * the container at its natural size, and draws it into a transparent ARGB bitmap, turning the
 * canvas for a non-zero rotation. setContentView swaps the content inside the rotation container,
 * and makeIcon then sets text only if the new content includes the amu_text view.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.bridario.core.v2.clustering.RotationLayout;
import net.bridario.packpr2752id4066.R;

public final class IconGenerator {


    /**
     * Whatever view currently sits inside rotationLayout; it starts as the text view.
     */
    private View contentView;
    /** A bubble background for text, with the shadow. */
    private BubbleDrawable background;
    /** Wraps contentView for easier rotation, if desired. */
    private RotationLayout rotationLayout;
    /** Default text view for plain-text icons. */
    public TextView textView;

    /** Rotation of the content, in quarter turns. */
    private int rotation;

    private float anchorU = 0.5f;
    private float anchorV = 1.0f;

    public final Context context;
    public ViewGroup container;


    public IconGenerator(Context context) {
        this.context = context;
        background = new BubbleDrawable(this.context.getResources());
        // Inflated without a parent; the layout's first child must be a RotationLayout containing
        // a TextView with id amu_text, or the casts fail.
        container = (ViewGroup) LayoutInflater.from(this.context).inflate(
                R.layout.amu_text_bubble, null);

        rotationLayout = (RotationLayout) container.getChildAt(0);
        textView = ((TextView) rotationLayout.findViewById(R.id.amu_text));
        this.contentView = this.textView;
        // Color.parseColor throws IllegalArgumentException if the configured text color is not a
        // parseable color string.
        textView.setTextColor(Color.parseColor(ConfigUtils.getConfig(context).textColor));
    }


    /**
     * Creates an icon with the specified text.
     */
    public final Bitmap makeIcon(CharSequence text) {
        // textView is null after setContentView with content lacking amu_text; the text is then
        // ignored and the content is drawn as is.
        if (textView != null) {
            textView.setText(text);
        }
        // UNSPECIFIED with size 0 lets the container take its natural size.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        container.measure(widthMeasureSpec, heightMeasureSpec);

        final int measuredWidth = container.getMeasuredWidth();
        final int measuredHeight = container.getMeasuredHeight();


        // Layout must run before drawing so children have positions inside the measured size.
        container.layout(0, 0, measuredWidth, measuredHeight);

        int width;
        int height;
        // 1 and 3 are quarter and three-quarter turns, which swap width and height
        if (rotation == 1 || rotation == 3) {
            width = container.getMeasuredHeight();
            height = container.getMeasuredWidth();
        } else {
            width = container.getMeasuredWidth();
            height = container.getMeasuredHeight();
        }

        // Bitmap.createBitmap throws if either size is 0, for example when the content measures
        // empty. A 120x40 container with rotation 1 yields a 40x120 bitmap.
        Bitmap r = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        r.eraseColor(Color.TRANSPARENT);

        Canvas canvas = new Canvas(r);

        // Handle rotation: 1, 2 and 3 are turns of 90, 180 and 270 degrees.
        if (rotation != 0) {
            if (rotation == 1) {
                // Moving right by the bitmap width, then turning 90 degrees, maps a content point
                // (x, y) to (width - y, x), keeping the turned content inside the bitmap.
                canvas.translate(width, 0);
                canvas.rotate(90);
            } else if (rotation == 2) {
                canvas.rotate(180, width / 2, height / 2);
            } else {
                // Moving down by the bitmap height, then turning 270 degrees, maps (x, y) to (y,
                // height - x).
                canvas.translate(0, height);
                canvas.rotate(270);
            }
        }

        container.draw(canvas);
        return r;
    }

    public final void setContentView(View contentView) {
        // All previous children, including the default text view, are removed.
        rotationLayout.removeAllViews();
        rotationLayout.addView(contentView);
        this.contentView = contentView;
        View text = rotationLayout.findViewById(R.id.amu_text);
        // Looks the text view up again inside the new content; null when absent, which makeIcon
        // tolerates.
        textView = text instanceof TextView ? (TextView) text : null;
    }

}
