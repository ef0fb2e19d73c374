package net.bridario.core.v2.tablet;

import net.bridario.core.v1.commons.ui.PhoneOptionsDialog;

/**
 * Diálogo de llamada [Versión para tablets]: el mismo que PhoneOptionsDialog (sin extra
 * "telefono" marca el teléfono de la configuración).
 */
public class PhoneOptionsTabletDialogActivity extends PhoneOptionsDialog {
}
