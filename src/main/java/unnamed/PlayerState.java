/*
 * Lifecycle states StatefulMediaPlayer records as its player calls succeed or fail.
 */
package unnamed;

public enum PlayerState {
    EMPTY, CREATED, PREPARED, STARTED, PAUSED, STOPPED, ERROR;

    PlayerState() {
    }
}
