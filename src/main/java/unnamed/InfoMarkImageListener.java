/*
 * Keeps its marker dialog as owner; a failed load uses the inherited fallback.
 */
package unnamed;

import net.bridario.core.v2.ui.MapInfoMarkDialog;

/** Loading listener for the map marker image of MapInfoMarkDialog; a failed load shows the default image. */
public final class InfoMarkImageListener extends FallbackImageListener {
    final MapInfoMarkDialog owner;

    public InfoMarkImageListener(MapInfoMarkDialog owner) {
        this.owner = owner;
    }
}
