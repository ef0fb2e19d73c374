/*
 * Declares accessibility operations that receive the delegate as a plain Object along with the
 * host view, so an implementation can keep its own delegate type out of the signatures.
 * newAccessibilityDelegate and newAccessibilityNodeProvider produce untyped objects, and the
 * remaining methods take a delegate back in together with the view, event, node info or action
 * involved.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.view.AccessibilityDelegateCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.support.v4.view.accessibility.AccessibilityNodeProviderCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

interface AccessibilityDelegateBridge
{
  /*package*/ AccessibilityNodeProviderCompat createAccessibilityNodeInfo(Object delegate, View host);

  /*package*/ Object newAccessibilityDelegate();

  /*package*/ Object newAccessibilityNodeProvider(AccessibilityDelegateCompat helper);

  /*package*/ void sendAccessibilityEvent2(Object delegate, View host, int eventType);

  /*package*/ void onInitializeAccessibilityNodeInfo2(Object delegate, View host, AccessibilityNodeInfoCompat info);

  /*package*/ boolean performAccessibilityAction2(Object delegate, View host, int action, Bundle args);

  /*package*/ boolean dispatchPopulateAccessibilityEvent2(Object delegate, View host, AccessibilityEvent event);

  /*package*/ boolean onRequestSendAccessibilityEvent2(Object delegate, ViewGroup group, View child, AccessibilityEvent event);

  /*package*/ void onPopulateAccessibilityEvent2(Object delegate, View host, AccessibilityEvent event);

  /*package*/ void onInitializeAccessibilityEvent2(Object delegate, View host, AccessibilityEvent event);

  /*package*/ void sendAccessibilityEventUnchecked2(Object delegate, View host, AccessibilityEvent event);
}
