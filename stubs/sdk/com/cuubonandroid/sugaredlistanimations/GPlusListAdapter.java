// Stand-in for the sugaredlistanimations library (GPlusListAdapter): written from the app's callers, not the real library.
package com.cuubonandroid.sugaredlistanimations;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import java.util.List;

/** Rows rise from below, tilted, and settle; the faster the list scrolls, the shorter the animation. */
public abstract class GPlusListAdapter extends GenericBaseAdapter {
    public GPlusListAdapter(Context context, SpeedScrollListener scrollListener, List<? extends Object> items) {
        super(context, scrollListener, items);
    }

    protected abstract View getRowView(int position, View convertView, ViewGroup parent);

    @Override
    protected void defineInterpolator() {
        interpolator = new DecelerateInterpolator();
    }

    @Override
    protected View getAnimatedView(int position, View convertView, ViewGroup parent) {
        v = getRowView(position, convertView, parent);
        if (v != null && !positionsMapper.get(position) && position > previousPostition) {
            speed = scrollListener.getSpeed();
            animDuration = speed > 0 ? Math.max(150, (long) (800 / (1 + speed / 10))) : 800;
            previousPostition = position;
            v.setTranslationY(parent.getHeight() > 0 ? parent.getHeight() / 2f : 300);
            v.setRotationX(15);
            v.animate().translationY(0).rotationX(0).setDuration(animDuration).setInterpolator(interpolator).start();
            positionsMapper.put(position, true);
        }
        return v;
    }
}
