/*
 * FrameLayout subclass that adds no behaviour. It keeps the one-argument constructor for code and
 * the AttributeSet constructor for inflation from a layout.
 */
package net.bridario.core.v2.clustering;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Contenedor del contenido de un icono de IconGenerator (hijo 0 de amu_text_bubble). El giro lo
 * aplica IconGenerator al dibujar el icono.
 */
public class RotationLayout extends FrameLayout {
  public RotationLayout(Context context) {
    super(context);
  }

  public RotationLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
