package unnamed;

import net.bridario.core.v2.ui.MapInfoMarkDialog;

/**
 * Clase que implementa la interfaz
 * {@link ImageLoadListener2}.
 * 
 * @see net.bridario.core.v2.ui.MapInfoMarkDialog
 *
 */
public final class InfoMarkDialogCallback implements ImageLoadListener2 {
	/**
	 * Keeps the dialog that this listener belongs to; the class adds no methods of its own.
	 */
	final MapInfoMarkDialog dialog;
	
	public InfoMarkDialogCallback(MapInfoMarkDialog dialog) {
		this.dialog = dialog;
	}
}
