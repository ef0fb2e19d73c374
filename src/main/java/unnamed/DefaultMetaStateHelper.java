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
        // True only when shift is the sole modifier; 1 is META_SHIFT_ON.
        return KeyEvent.metaStateHasModifiers(i, 1);
    }

    @Override
	public final boolean onKeyUp(int i)
    {
        // True when no modifier is pressed.
        return KeyEvent.metaStateHasNoModifiers(i);
    }
	
    DefaultMetaStateHelper()
    {
    }
}
