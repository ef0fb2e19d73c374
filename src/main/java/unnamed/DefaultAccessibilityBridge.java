/*
 * No-op implementation of the accessibility bridge: it creates no delegate or provider, ignores
 * every event and node callback, and returns a fixed answer wherever one is required. The class
 * and its methods are not final, so a subclass can override only the calls it supports and inherit
 * these defaults for the rest.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.view.AccessibilityDelegateCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.support.v4.view.accessibility.AccessibilityNodeProviderCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

/**
 * Backend that does nothing and returns default values.
 */
class DefaultAccessibilityBridge implements AccessibilityDelegateBridge {

	@Override
	public Object newAccessibilityDelegate() {
		return null;
	}

	@Override
	public Object newAccessibilityNodeProvider(final AccessibilityDelegateCompat helper) {
		return null;
	}

	@Override
	public boolean dispatchPopulateAccessibilityEvent2(final Object bridge,
			final View host, final AccessibilityEvent event) {
		// False means the event was not populated here.
		return false;
	}

	@Override
	public void onPopulateAccessibilityEvent2(final Object bridge,
			final View host, final AccessibilityEvent event) {
	}

	@Override
	public void onInitializeAccessibilityNodeInfo2(final Object bridge,
			final View host, final AccessibilityNodeInfoCompat info) {
	}

	@Override
	public void onInitializeAccessibilityEvent2(final Object bridge,
			final View view, final AccessibilityEvent event) {
	}

	@Override
	public boolean onRequestSendAccessibilityEvent2(final Object bridge,
			final ViewGroup group, final View child, final AccessibilityEvent event) {
		// True lets the event go on up the view hierarchy, the same as when no delegate steps in.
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
	public AccessibilityNodeProviderCompat createAccessibilityNodeInfo(final Object bridge,
			final View host) {
		// Null means no virtual view hierarchy is exposed for the host.
		return null;
	}

	@Override
	public boolean performAccessibilityAction2(final Object bridge,
			final View host, final int action, final Bundle args) {
		// False means no action is handled.
		return false;
	}

}
