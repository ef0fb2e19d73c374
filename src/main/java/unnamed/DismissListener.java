package unnamed;

/** Aviso de QuickActionPopup cuando el menu se cierra sin pulsar ninguna accion. */
public interface DismissListener {
}
