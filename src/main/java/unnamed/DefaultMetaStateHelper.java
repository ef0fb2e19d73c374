/*
 * Supplies the StartTrackingKeyHandler meta-state checks by delegating to KeyEvent's static
 * helpers.
 */
package unnamed;

import android.view.KeyEvent;

final class DefaultMetaStateHelper extends StartTrackingKeyHandler {

    @Override
    public final int normalizeMetaState(int i) {
        return KeyEvent.normalizeMetaState(i);
    }
	
	@Override
	public final boolean onKeyDown(int i)
    {
        // True only when shift is the sole modifier.
        return KeyEvent.metaStateHasModifiers(i, KeyEvent.META_SHIFT_ON);
    }

    /**
     * True when no modifier key remains in the state once it is normalized.
     */
    @Override
	public final boolean onKeyUp(int i)
    {
        return KeyEvent.metaStateHasNoModifiers(i);
    }
	
    DefaultMetaStateHelper()
    {
    }
}
