package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

/**
 * Backend that does nothing and returns default values.
 */
class DefaultAccessibilityBridge implements AccessibilityDelegateBackend {

	@Override
	public Object newAccessibilityDelegate() {
		return null;
	}

	@Override
	public Object newAccessibilityNodeProvider(final AccessibilityHelper helper) {
		return null;
	}

	@Override
	public boolean dispatchPopulateAccessibilityEvent2(final Object bridge,
			final View host, final AccessibilityEvent event) {
		return false;
	}

	@Override
	public void onPopulateAccessibilityEvent2(final Object bridge,
			final View host, final AccessibilityEvent event) {
	}

	@Override
	public void onInitializeAccessibilityNodeInfo2(final Object bridge,
			final View host, final AccessibilityNodeInfoHelper info) {
	}

	@Override
	public void onInitializeAccessibilityEvent2(final Object bridge,
			final View view, final AccessibilityEvent event) {
	}

	@Override
	public boolean onRequestSendAccessibilityEvent2(final Object bridge,
			final ViewGroup group, final View child, final AccessibilityEvent event) {
		return true;
	}

	@Override
	public void sendAccessibilityEvent2(final Object bridge,
			final View host, final int eventType) {
	}

	@Override
	public void sendAccessibilityEventUnchecked2(final Object bridgge,
			final View view, final AccessibilityEvent event) {
	}

	@Override
	public AccessibilityProviderWrapper createAccessibilityNodeInfo(final Object bridge,
			final View host) {
		return null;
	}

	@Override
	public boolean performAccessibilityAction2(final Object bridge,
			final View host, final int action, final Bundle args) {
		return false;
	}

}
