/*
 * Handles each dispatched key event by calling startTracking on it.
 */
package unnamed;

import android.view.KeyEvent;

class StartTrackingKeyHandler extends MetaStateHelper {
    @Override
    public final void dispatchKeyEvent(KeyEvent keyEvent) {
        keyEvent.startTracking();
    }
}
