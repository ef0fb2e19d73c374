/*
 * Replaces ShadowViewAnimator's showNext and showPrevious with versions that check the child count
 * first and delegate to the parent only when there are children.
 */
package net.bridario.core;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewAnimator;

/**
 * Robolectric's ViewAnimator divides by the child count; Android's does nothing with no children
 * (an empty banner flipper).
 */
@Implements(ViewAnimator.class)
public class ViewAnimatorShadow extends ShadowViewAnimator {

    /**
     * The ViewAnimator behind this shadow, injected by Robolectric; only its child count is read.
     */
    @RealObject
    private ViewAnimator real;

    @Implementation
    @Override
    protected void showNext() {
        // With no children the call returns without doing anything, instead of dividing by zero.
        if (real.getChildCount() > 0) super.showNext();
    }

    @Implementation
    @Override
    protected void showPrevious() {
        if (real.getChildCount() > 0) super.showPrevious();
    }
}
