/*
 * Loads font files from the app's "fonts/" asset folder, caches each Typeface by file name, and
 * applies it to a view tree. applyFont turns a FontType into a Typeface and hands it to
 * applyTypeface. applyTypeface walks ViewGroups recursively and sets the face on every TextView or
 * Button whose tag is not "keep-font". All members are static and share one lazily created cache,
 * so a font that loaded once is not read from assets again.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public final class FontApplier extends Activity {

    private static Map<String, Typeface> fontCache;

    private static Map<String, Typeface> getFontCache() {
        if (fontCache == null) {
            fontCache = new HashMap<String, Typeface>();
        }

        return fontCache;
    }

    private static Typeface loadTypeface(final Context context, final String fontName) {
        Typeface typeface;

        try {
            typeface = getFontCache().get(fontName);
            if (null == typeface) {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
                getFontCache().put(fontName, typeface);
            }
        } catch (Exception e) {
            final String errorMessage = "Error al cargar fuente: " + fontName;
            typeface = Typeface.DEFAULT;
        }

        return typeface;
    }

    public static Typeface getTypeface(final Context context, final FontType fontType) {
        // The enum's toString text is used as the file name under "fonts/".
        return loadTypeface(context, fontType.toString());
    }

    private static boolean applyTypeface(final Context context, final View view, final Typeface typeface, final boolean applyToAllChildren,
            final boolean attemptTagFontOverride) {
        boolean didApplyToView = false;
        Typeface viewTypeface = typeface;

        final Object tag = view.getTag();
        // A tag replaces the given font only when overrides are on and its text ends in ".ttf" in
        // any case, e.g. "title.TTF". The replacement is then passed down to the children.
        if (attemptTagFontOverride && (null != tag)) {
            // use the font specified in the tag
            final String fontName = tag.toString();

            if (fontName.toLowerCase().endsWith(".ttf")) {
                // we DO have a font file to use
                viewTypeface = loadTypeface(context, fontName);
            }
        }

        if (applyToAllChildren && view instanceof ViewGroup) {
            // apply font to all child views
            final ViewGroup parent = (ViewGroup) view;
            for (int index = 0; index < parent.getChildCount(); index++) {
                final View child = parent.getChildAt(index);
                FontApplier.applyTypeface(context, child, viewTypeface, applyToAllChildren, attemptTagFontOverride);
            }

            // A group counts as applied even when none of its children took the font.
            didApplyToView = true;

        } else if (view instanceof TextView && !"keep-font".equals(tag)) {
            // apply to this text view
            final TextView textView = (TextView) view;
            textView.setTypeface(viewTypeface);

            didApplyToView = true;

        } else if (view instanceof Button && !"keep-font".equals(tag)) {
            // apply to this button view
            final Button buttonView = (Button) view;
            buttonView.setTypeface(viewTypeface);

            didApplyToView = true;
        }

        return didApplyToView;
    }

    public static boolean applyFont(final Context context, final View view, final FontType type) {
        final Typeface typeface = FontApplier.getTypeface(context, type);
        // Tag overrides are off here, so a tag only matters through the "keep-font" check.
        return applyTypeface(context, view, typeface, true, false);
    }

}
