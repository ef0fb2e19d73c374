/*
 * Single-method callback that takes the id of the chosen action.
 */
package unnamed;

/** Callback de QuickActionPopup: recibe el id de la accion pulsada (ItemClickListener). */
public interface ItemSelectListener {
    void onItemSelected(int actionId);
}
