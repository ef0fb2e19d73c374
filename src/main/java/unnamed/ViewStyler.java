/*
 * Turns dimension strings into pixels and applies them to padding, to margins and to new
 * RelativeLayout params, and also builds gravity settings and Base64 image views. Every dimension
 * passes through px, which passes the existing value through for null, so one call can change a
 * single side.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Small helpers to build views in code: sizes are given as "Ndip" strings, a null keeps the current
 * value.
 */
public final class ViewStyler {

    /**
     * Strips the unit, parses the number, scales it by screen density and truncates. For example,
     * "8dip" on a 1.5-density screen gives 12, and "1dp" gives 1.5, truncated to 1.
     */
    private static int px(Context context, String dip, int current) {
        if (dip == null) return current;
        // A string with any other suffix, such as "8px", is not stripped and makes parseFloat
        // throw NumberFormatException.
        float value = Float.parseFloat(dip.replace("dip", "").replace("dp", ""));
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /** Padding of a view. */
    public static void a(View v, String left, String top, String right, String bottom) {
        Context c = v.getContext();
        // Each side falls back to its own current padding, so passing null for the other sides
        // changes only the top.
        v.setPadding(px(c, left, v.getPaddingLeft()), px(c, top, v.getPaddingTop()),
                px(c, right, v.getPaddingRight()), px(c, bottom, v.getPaddingBottom()));
    }

    /** Margins of a view that already has its layout params. */
    public static void b(View v, String left, String top, String right, String bottom) {
        Context c = v.getContext();
        // The view must already have margin-capable layout params; any other type fails the cast.
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        p.setMargins(px(c, left, p.leftMargin), px(c, top, p.topMargin),
                px(c, right, p.rightMargin), px(c, bottom, p.bottomMargin));
        // Setting the params again makes the view request a layout, so the changed margins take
        // effect.
        v.setLayoutParams(p);
    }

    /** Gravity of a text view. */
    public static void a(TextView v, int gravity) {
        v.setGravity(gravity);
    }

    /** An image view showing a Base64-encoded PNG, tagged with the given name. */
    public static ImageView a(Context context, String base64Png, String tag) {
        // DEFAULT decoding accepts line breaks in the text. Bytes that are not an image make
        // decodeByteArray return null, leaving the view empty.
        byte[] png = Base64.decode(base64Png, Base64.DEFAULT);
        ImageView iv = new ImageView(context);
        iv.setImageBitmap(BitmapFactory.decodeByteArray(png, 0, png.length));
        iv.setTag(tag);
        return iv;
    }

    /** Wrap-content params with side and vertical margins and one parent rule. */
    public static RelativeLayout.LayoutParams a(Context context, String horizontal, String vertical, int rule) {
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A null size becomes 0 here, because 0 is passed as the current value. h is applied to
        // both sides and v to top and bottom.
        int h = px(context, horizontal, 0), v = px(context, vertical, 0);
        p.setMargins(h, v, h, v);
        // The rule is added with no anchor view, so only verb rules that need no subject, such as
        // alignment to the parent, apply.
        p.addRule(rule);
        return p;
    }
}
