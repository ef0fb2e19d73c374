/*
 * Declares the accessibility callbacks a view delegate handles, each taking the host view: sending
 * and populating events, approving a child's event request, performing actions, and giving or
 * filling node info. The node provider and node info are typed as Object, so implementations cast
 * them to the platform types.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

public interface ViewAccessibilityDelegate {
    public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event);
    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event);
    public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event);
    public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event);
    boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event);
    public void sendAccessibilityEvent(View host, int eventType);
    public boolean performAccessibilityAction(View host, int action, Bundle args);
    public Object getAccessibilityNodeProvider(View host);
    public void setAccessibilityNodeInfo(View host, Object info);
}
