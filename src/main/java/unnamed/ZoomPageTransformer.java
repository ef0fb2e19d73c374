/*
 * ViewPager calls this for every page on each scroll step. position is 0 for the centred page and
 * ±1 for a neighbour one full width away.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Transicion "zoom out" entre paginas: la pagina que sale se encoge hasta el 85 % y se desvanece
 * hasta el 50 % de opacidad.
 */
public final class ZoomPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View view, float position) {
        if (position < -1 || position > 1) {
            // La pagina esta fuera de la pantalla
            view.setAlpha(0);
            return;
        }
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();
        // The scale falls with distance but stops at MIN_SCALE once |position| reaches 0.15. For
        // example, position 0.1 gives 0.9.
        float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
        float vertMargin = pageHeight * (1 - scaleFactor) / 2;
        float horzMargin = pageWidth * (1 - scaleFactor) / 2;
        // Shifts a shrunk page back toward the centre to offset the gap its scaling leaves. For a
        // 1080×1920 page at 0.85, the margins are 81 and 144, so the shift is 81 − 72 = 9.
        view.setTranslationX(position < 0 ? horzMargin - vertMargin / 2 : -horzMargin + vertMargin / 2);
        view.setScaleX(scaleFactor);
        view.setScaleY(scaleFactor);
        // Maps scale 0.85 to 1 linearly onto alpha 0.5 to 1. Scale 0.9 gives 0.5 + (0.05 / 0.15) ·
        // 0.5, about 0.67.
        view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
    }
}
