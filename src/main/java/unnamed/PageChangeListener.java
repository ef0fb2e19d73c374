/*
 * Adapts the three-argument page-scroll callback to a two-argument one; implementers still supply
 * the page selection and scroll-state callbacks themselves.
 */
package unnamed;

import android.support.v4.view.ViewPager;

/**
 * Escucha los cambios de pagina de los ViewPager de detalle (puntos indicadores). Es un
 * OnPageChangeListener de la libreria de soporte, para poder pasarlo a setOnPageChangeListener;
 * los puntos no usan el desplazamiento en pixeles, asi que onPageScrolled llega sin el.
 */
public interface PageChangeListener extends ViewPager.OnPageChangeListener {
    /**
     * Implement this instead of the pixel variant; it receives the page index and the 0 to 1
     * offset within it.
     */
    void onPageScrolled(int position, float positionOffset);

    /**
     * Default forward that drops positionOffsetPixels.
     */
    @Override
    default void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        onPageScrolled(position, positionOffset);
    }
}
