// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib.SlidingMenu): a small working
// replacement written from the app's callers, not the real library.
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Content above a left menu and a secondary (right) menu. Opening a menu slides the content aside,
 * leaving behindOffset pixels of it visible; a tap on that strip closes the menu (unless touch mode
 * behind is 2). Touch mode above: 0 opens a menu by dragging from a screen edge, 1 by dragging
 * anywhere, 2 only from code.
 */
public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0, RIGHT = 1, LEFT_RIGHT = 2;
    public static final int SLIDING_CONTENT = 1;
    private static final int CONTENT = 0, MENU = 1, SECONDARY = 2;

    private final FrameLayout menu, secondaryMenu, content;
    private int mode = LEFT, touchModeAbove, touchModeBehind, behindOffset, shadowWidth;
    private float scrollScale, fadeDegree;
    private Drawable shadow, secondaryShadow;
    private int showing = CONTENT;
    private float downX;
    private boolean tracking;

    public SlidingMenu(Context context) {
        super(context);
        menu = addFrame(context, Gravity.LEFT);
        secondaryMenu = addFrame(context, Gravity.RIGHT);
        content = addFrame(context, Gravity.NO_GRAVITY);
        menu.setVisibility(INVISIBLE);
        secondaryMenu.setVisibility(INVISIBLE);
        setWillNotDraw(false);
    }

    private FrameLayout addFrame(Context context, int gravity) {
        FrameLayout f = new FrameLayout(context);
        addView(f, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, gravity));
        return f;
    }

    public void setMode(int mode) {
        // Any int is accepted here; the real setMode throws IllegalStateException for anything but
        // LEFT, RIGHT or LEFT_RIGHT.
        this.mode = mode;
        if ((showing == MENU && mode == RIGHT) || (showing == SECONDARY && mode == LEFT)) showContent();
    }

    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    public void setTouchModeBehind(int touchMode) {
        touchModeBehind = touchMode;
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    /** How far a closed menu sits under the content, as a share of its width (parallax). */
    public void setBehindScrollScale(float scale) {
        scrollScale = scale;
    }

    /** How transparent a closed menu is while it slides (0 = opaque, 1 = fades from invisible). */
    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    public void setShadowDrawable(int resId) {
        shadow = getContext().getDrawable(resId);
        invalidate();
    }

    public void setSecondaryShadowDrawable(int resId) {
        secondaryShadow = getContext().getDrawable(resId);
        invalidate();
    }

    public void setMenu(int layoutResId) {
        menu.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, menu, true);
    }

    public void setSecondaryMenu(int layoutResId) {
        secondaryMenu.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, secondaryMenu, true);
    }

    /** Moves the activity's content views into this view and puts this view in their place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        // slideStyle is ignored, so the content always slides as with SLIDING_CONTENT; the real
        // library also offers SLIDING_WINDOW, which slides the whole window decor, action bar
        // included.
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        while (root.getChildCount() > 0) {
            View child = root.getChildAt(0);
            root.removeViewAt(0);
            content.addView(child);
        }
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowBackground});
        content.setBackgroundResource(a.getResourceId(0, 0));
        a.recycle();
        root.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** True while either menu is open. */
    public boolean isMenuShowing() {
        return showing != CONTENT;
    }

    public boolean isSecondaryMenuShowing() {
        return showing == SECONDARY;
    }

    public void showContent() {
        show(CONTENT);
    }

    public void showMenu() { show(MENU); }

    public void showSecondaryMenu() { show(SECONDARY); }

    /** Closes an open menu, or opens the left menu (the right one in RIGHT mode). */
    public void toggle() {
        show(showing != CONTENT ? CONTENT : mode == RIGHT ? SECONDARY : MENU);
    }

    private int travel() {
        return Math.max(getWidth() - behindOffset, 0);
    }

    private void show(int which) {
        showing = which;
        slide(menu, which == MENU, -travel() * scrollScale);
        slide(secondaryMenu, which == SECONDARY, travel() * scrollScale);
        content.animate().translationX(which == MENU ? travel() : which == SECONDARY ? -travel() : 0).setDuration(250)
                .setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override public void onAnimationUpdate(ValueAnimator animation) {
                        invalidate(); // redraws the shadow beside the moving content
                    }
                }).start();
    }

    private void slide(final View m, final boolean open, float closedX) {
        if (open) {
            m.setVisibility(VISIBLE);
            m.setTranslationX(closedX);
            // Fades through view alpha; the real library instead dims the menu under a black
            // overlay.
            m.setAlpha(1 - fadeDegree);
            m.animate().translationX(0).alpha(1).setDuration(250).start();
        } else if (m.getVisibility() == VISIBLE) {
            m.animate().translationX(closedX).alpha(1 - fadeDegree).setDuration(250).withEndAction(new Runnable() {
                @Override public void run() {
                    m.setVisibility(INVISIBLE);
                }
            }).start();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int menuWidth = Math.max(MeasureSpec.getSize(widthMeasureSpec) - behindOffset, 0);
        menu.getLayoutParams().width = menuWidth;
        secondaryMenu.getLayoutParams().width = menuWidth;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        content.setTranslationX(showing == MENU ? travel() : showing == SECONDARY ? -travel() : 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                tracking = showing != CONTENT ? touchModeBehind != 2 && onContentStrip(x)
                        : touchModeAbove == 1 || (touchModeAbove == 0 && nearOpeningEdge(x));
                return showing != CONTENT && tracking;
            case MotionEvent.ACTION_MOVE:
                if (tracking && showing == CONTENT && dragOpens(x)) {
                    tracking = false;
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!tracking) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (showing == CONTENT && dragOpens(ev.getX())) tracking = false;
                break;
            case MotionEvent.ACTION_UP:
                if (showing != CONTENT) showContent();
                tracking = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                break;
        }
        return true;
    }

    private boolean nearOpeningEdge(float x) {
        float margin = 48 * getResources().getDisplayMetrics().density;
        return (mode != RIGHT && x < margin) || (mode != LEFT && x > getWidth() - margin);
    }

    private boolean onContentStrip(float x) {
        return showing == MENU ? x >= getWidth() - behindOffset : x < behindOffset;
    }

    /** Opens the menu that a sideways drag past the touch slop points to, if the mode has it. */
    private boolean dragOpens(float x) {
        float dx = x - downX;
        if (Math.abs(dx) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) return false;
        int which = dx > 0 && mode != RIGHT ? MENU : dx < 0 && mode != LEFT ? SECONDARY : CONTENT;
        if (which == CONTENT) return false;
        // A drag past the slop opens the menu outright with a fixed 250 ms animation; in the real
        // library the content follows the finger and settles on release.
        show(which);
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        Drawable d = showing == SECONDARY ? secondaryShadow : shadow;
        if (showing == CONTENT || d == null || shadowWidth <= 0) return;
        int left = (int) (content.getLeft() + content.getTranslationX());
        if (showing == MENU) d.setBounds(left - shadowWidth, 0, left, getHeight());
        else d.setBounds(left + content.getWidth(), 0, left + content.getWidth() + shadowWidth, getHeight());
        d.draw(canvas);
    }
}
