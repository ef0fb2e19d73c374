// Stand-in for the sugaredlistanimations library (GenericBaseAdapter): written from the app's callers, not the real library.
package com.cuubonandroid.sugaredlistanimations;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter whose rows animate in the first time they appear while scrolling down. Subclasses
 * pick the interpolator and build (and animate) each row in getAnimatedView, using the state below.
 */
public abstract class GenericBaseAdapter extends BaseAdapter {
    private final List<?> items;
    protected final SpeedScrollListener scrollListener;
    /** Positions already animated. */
    protected final SparseBooleanArray positionsMapper = new SparseBooleanArray();
    protected Interpolator interpolator;
    /** The row being built. */
    protected View v;
    /** The last position animated (name kept as the app spells it). */
    protected int previousPostition = -1;
    protected double speed;
    protected long animDuration;

    public GenericBaseAdapter(Context context, SpeedScrollListener scrollListener, List<? extends Object> items) {
        this.scrollListener = scrollListener;
        this.items = items;
        defineInterpolator();
    }

    protected abstract void defineInterpolator();

    protected abstract View getAnimatedView(int position, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getAnimatedView(position, convertView, parent);
    }
}
