/*
 * A one-method listener; the boolean is the only result handed back to the caller.
 */
package unnamed;

/** Aviso de LocationUpdater cuando termina (con o sin éxito) el envío de una posición. */
public interface UpdateCallback {
    void onUpdateComplete(boolean success);
}
