/*
 * Implements the compat accessibility hooks by casting the opaque delegate object to a platform
 * View.AccessibilityDelegate. Node-provider creation wraps this object and the compat bridge
 * together, and provider lookup wraps any platform provider in AccessibilityNodeProviderCompat.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.view.AccessibilityDelegateCompat;
import android.support.v4.view.accessibility.AccessibilityNodeProviderCompat;
import android.view.View;
import android.view.accessibility.AccessibilityNodeProvider;

/* Forwards accessibility calls to the platform View.AccessibilityDelegate. */
final class AccessibilityDelegateCompatImpl extends ApiAccessibilityDelegate {
    @Override
    public final Object newAccessibilityNodeProvider(
            AccessibilityDelegateCompat bridge) {
        return new AccessibilityDelegateWrapper(new AccessibilityBridge(this, bridge));
    }

    /**
     * Returns null when the platform delegate has no provider for the view, not an empty wrapper.
     */
    @Override
    public final AccessibilityNodeProviderCompat createAccessibilityNodeInfo(
            Object asvNodeInfoImpl, View view) {
        AccessibilityNodeProvider provider =
                ((View.AccessibilityDelegate) asvNodeInfoImpl).getAccessibilityNodeProvider(view);
        return (provider != null) ? new AccessibilityNodeProviderCompat(provider) : null;
    }

    /**
     * The delegate argument must be a View.AccessibilityDelegate, or the cast throws
     * ClassCastException.
     */
    @Override
    public final boolean performAccessibilityAction2(Object delegate, View host, int action,
                                                     Bundle args) {
        return ((View.AccessibilityDelegate) delegate)
                .performAccessibilityAction(host, action, args);
    }
}
