package net.bridario.core.v2.tablet;

import net.bridario.core.v2.ui.MapInfoMarkDialog;

/**
 * Ficha de un punto del mapa en tablet (desde la ventana de información de MapTabletFragment):
 * los mismos extras, vista y botones que la del teléfono.
 */
public class MapInfoMarkTabletDialogActivity extends MapInfoMarkDialog {
}
