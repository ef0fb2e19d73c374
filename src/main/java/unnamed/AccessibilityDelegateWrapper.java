/*
 * Adapts a ViewAccessibilityDelegate to the platform View.AccessibilityDelegate type, so it can be
 * installed on a view. Every overridden callback forwards its arguments unchanged to the single
 * helper and returns the helper's result where the platform expects one. The only renamed step is
 * node-info initialisation, which goes to the helper's setAccessibilityNodeInfo. The class keeps
 * no state of its own apart from the helper reference, so how any callback behaves depends on the
 * helper.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

final class AccessibilityDelegateWrapper extends android.view.View.AccessibilityDelegate
{

    AccessibilityDelegateWrapper(ViewAccessibilityDelegate viewaccessibilitydelegate)
    {
        super();
        helper = viewaccessibilitydelegate;
    }

    @Override
    public final boolean dispatchPopulateAccessibilityEvent(View view, AccessibilityEvent accessibilityevent)
    {
        return helper.dispatchPopulateAccessibilityEvent(view, accessibilityevent);
    }

    @Override
    public final void onInitializeAccessibilityEvent(View view, AccessibilityEvent accessibilityevent)
    {
        helper.onInitializeAccessibilityEvent(view, accessibilityevent);
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo accessibilitynodeinfo)
    {
        // The platform's onInitializeAccessibilityNodeInfo maps to the helper's
        // setAccessibilityNodeInfo, not to a method of the same name.
        helper.setAccessibilityNodeInfo(view, accessibilitynodeinfo);
    }

    @Override
    public final void onPopulateAccessibilityEvent(View view, AccessibilityEvent accessibilityevent)
    {
        helper.onPopulateAccessibilityEvent(view, accessibilityevent);
    }

    @Override
    public final boolean onRequestSendAccessibilityEvent(ViewGroup viewgroup, View view, AccessibilityEvent accessibilityevent)
    {
        return helper.onRequestSendAccessibilityEvent(viewgroup, view, accessibilityevent);
    }

    @Override
    public final void sendAccessibilityEvent(View view, int i)
    {
        helper.sendAccessibilityEvent(view, i);
    }

    @Override
    public final void sendAccessibilityEventUnchecked(View view, AccessibilityEvent accessibilityevent)
    {
        helper.sendAccessibilityEventUnchecked(view, accessibilityevent);
    }

    @Override
    public final AccessibilityNodeProvider getAccessibilityNodeProvider(View view)
    {
        // The helper's value is cast here, so anything it returns that is not an
        // AccessibilityNodeProvider fails with a ClassCastException.
        return (AccessibilityNodeProvider)helper.getAccessibilityNodeProvider(view);
    }

    @Override
    public final boolean performAccessibilityAction(View view, int i, Bundle bundle)
    {
        return helper.performAccessibilityAction(view, i, bundle);
    }

    /**
     * Target of every forwarded callback, fixed at construction.
     */
    final ViewAccessibilityDelegate helper;
}
