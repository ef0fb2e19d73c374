/*
 * Adapts the bridge's accessibility calls onto the platform View.AccessibilityDelegate.
 * newAccessibilityDelegate creates that delegate. Each method ending in 2 gets it back as a plain
 * Object, casts it, and passes the host, parent, child, event or node info on unchanged, returning
 * the platform result where there is one. Any delegate passed in must be a
 * View.AccessibilityDelegate, or the cast throws ClassCastException.
 */
package unnamed;

import android.support.v4.view.AccessibilityDelegateCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

class ApiAccessibilityDelegate extends DefaultAccessibilityBridge {
    ApiAccessibilityDelegate() {
    }

    @Override
    public final Object newAccessibilityDelegate() {
        // Each call makes a new delegate; the caller keeps it and passes it back as the delegate
        // argument of the forwarding methods below.
        return new View.AccessibilityDelegate();
    }

    @Override
    public Object newAccessibilityNodeProvider(AccessibilityDelegateCompat helper) {
        // The bridge gets this adapter and the helper, and the wrapper around it is returned as an
        // untyped Object.
        AccessibilityBridge bridge = new AccessibilityBridge(this, helper);
        return new AccessibilityDelegateWrapper(bridge);
    }

    @Override
    public final boolean dispatchPopulateAccessibilityEvent2(
        Object delegate, View host, AccessibilityEvent event
    ) {
        return ((View.AccessibilityDelegate) delegate).dispatchPopulateAccessibilityEvent(host, event);
    }

    @Override
    public final void onPopulateAccessibilityEvent2(Object delegate, View host, AccessibilityEvent event) {
        ((View.AccessibilityDelegate) delegate).onPopulateAccessibilityEvent(host, event);
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo2(
        Object delegate, View host, AccessibilityNodeInfoCompat nodeInfo
    ) {
        Object rawInfo = nodeInfo.getInfo();
        // The compat node gives its wrapped object only as Object; the cast assumes it holds a
        // platform AccessibilityNodeInfo.
        AccessibilityNodeInfo info = (AccessibilityNodeInfo) rawInfo;
        ((View.AccessibilityDelegate) delegate)
            .onInitializeAccessibilityNodeInfo(host, info);
    }

    @Override
    public final void onInitializeAccessibilityEvent2(
        Object delegate, View host, AccessibilityEvent event
    ) {
        ((View.AccessibilityDelegate) delegate).onInitializeAccessibilityEvent(host, event);
    }

    @Override
    public final boolean onRequestSendAccessibilityEvent2(
        Object delegate, ViewGroup parent, View child, AccessibilityEvent event
    ) {
        return ((View.AccessibilityDelegate) delegate).onRequestSendAccessibilityEvent(parent, child, event);
    }

    @Override
    public final void sendAccessibilityEvent2(Object delegate, View host, int eventType) {
        ((View.AccessibilityDelegate) delegate).sendAccessibilityEvent(host, eventType);
    }

    @Override
    public final void sendAccessibilityEventUnchecked2(Object delegate, View host, AccessibilityEvent event) {
        ((View.AccessibilityDelegate) delegate).sendAccessibilityEventUnchecked(host, event);
    }
}
