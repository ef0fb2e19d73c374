package net.bridario.core.v2.tablet;

import net.bridario.core.v2.ui.SharedDialog;

/**
 * Aviso de puntos conseguidos [Versión para tablets]: el mismo diálogo que SharedDialog (extra
 * "Points", se cierra solo a los 3 s con resultado 1).
 */
public class SharedTabletDialogActivity extends SharedDialog {
}
