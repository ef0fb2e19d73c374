// Stand-in for the sugaredlistanimations library (SpeedScrollListener): written from the app's callers, not the real library.
package com.cuubonandroid.sugaredlistanimations;

import android.os.SystemClock;
import android.widget.AbsListView;

/** Measures how fast a list scrolls, in rows per second (0 when it is not moving). */
public class SpeedScrollListener implements AbsListView.OnScrollListener {
    private int previousFirstVisible;
    private long previousTime;
    private double speed;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem == previousFirstVisible) return;
        long now = SystemClock.uptimeMillis();
        long elapsed = Math.max(now - previousTime, 1);
        speed = Math.abs(firstVisibleItem - previousFirstVisible) * 1000.0 / elapsed;
        previousFirstVisible = firstVisibleItem;
        previousTime = now;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) speed = 0;
    }

    public double getSpeed() {
        return speed;
    }
}
