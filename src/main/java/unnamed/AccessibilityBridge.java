/*
 * Adapts a set of accessibility callbacks to an AccessibilityDelegateCompat: each method passes
 * its arguments straight to helper and returns its result unchanged. Only two calls change types
 * on the way: one wraps a raw node info object in the support-library wrapper, and the other
 * unwraps the provider the helper returns. The bridge keeps no state of its own besides the two
 * references set at construction.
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
 * Forwards the bridge callbacks to an {@link AccessibilityDelegateCompat}.
 */
final class AccessibilityBridge implements ViewAccessibilityDelegate {

	/**
	 * Receives every forwarded call.
	 */
	final AccessibilityDelegateCompat helper;
	final ApiAccessibilityDelegate parent;


	AccessibilityBridge(final ApiAccessibilityDelegate parent,
			final AccessibilityDelegateCompat helper) {
		super();
		this.parent = parent;
		this.helper = helper;
	}

	@Override
	public final boolean dispatchPopulateAccessibilityEvent(final View view, final AccessibilityEvent event) {
		return helper.dispatchPopulateAccessibilityEvent(view, event);
	}

	@Override
	public final void onPopulateAccessibilityEvent(final View view, final AccessibilityEvent event) {
		helper.onPopulateAccessibilityEvent(view, event);
	}

	@Override
	public final void setAccessibilityNodeInfo(final View view, final Object info) {
		// The node info arrives as a plain Object, and wrapping it lets the helper edit that same
		// node through the compat API.
		helper.onInitializeAccessibilityNodeInfo(view, new AccessibilityNodeInfoCompat(info));
	}

	@Override
	public final void onInitializeAccessibilityEvent(final View host, final AccessibilityEvent event) {
		this.helper.onInitializeAccessibilityEvent(host, event);
	}

	@Override
	public final boolean onRequestSendAccessibilityEvent(final ViewGroup host, final View child,
			final AccessibilityEvent event) {
		return helper.onRequestSendAccessibilityEvent(host, child, event);
	}

	@Override
	public final void sendAccessibilityEvent(final View host, final int eventType) {
		this.helper.sendAccessibilityEvent(host, eventType);
	}

	@Override
	public final void sendAccessibilityEventUnchecked(final View host, final AccessibilityEvent event) {
		this.helper.sendAccessibilityEventUnchecked(host, event);
	}

	@Override
	public final Object getAccessibilityNodeProvider(final View host) {
		// The helper returns a compat wrapper, so the caller gets the framework provider inside
		// it, or null when the helper supplies none.
		final AccessibilityNodeProviderCompat providerWrapper = this.helper.getAccessibilityNodeProvider(host);
		return providerWrapper != null ? providerWrapper.getProvider() : null;
	}

	@Override
	public final boolean performAccessibilityAction(final View host, final int action,
			final Bundle args) {
		return helper.performAccessibilityAction(host, action, args);
	}

}
