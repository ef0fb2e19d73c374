/*
 * A vertical LinearLayout that slides up and down by translating itself, keeping its last child on
 * screen as the clickable toggle. open and close set the direction and send message 1000 to the
 * DrawerHandler. doAnimation moves position one step per call and sends message 1000 again after
 * 16 ms until an end is reached, then records the final opened state.
 */
package net.bridario.core.v1.commons.customcontrols;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import unnamed.DrawerHandler;
import unnamed.DrawerToggleListener;

/**
 * Cajon deslizante desde arriba: el ultimo hijo es el asa, que queda a la vista y abre y cierra el
 * cajon; los demas son el contenido. Cada paso de la animacion es un mensaje 1000 de su DrawerHandler.
 */
public class MultiDirectionSlidingDrawer extends LinearLayout {

    private static final float STEP = 0.1f;

    private final Handler handler = new DrawerHandler(this, (byte) 0);
    private boolean opened;
    private boolean moving;
    private boolean opening;
    /**
     * Fraction open, from 0, where only the handle height stays on screen, to 1, fully shown. It
     * starts at 0.
     */
    private float position;

    public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The guard is needed because handle() reads the last child; with no children there is
        // nothing to attach the listener to.
        if (getChildCount() > 0) handle().setOnClickListener(new DrawerToggleListener(this, (byte) 0));
    }

    public static void doAnimation(MultiDirectionSlidingDrawer drawer) {
        // Clamping makes the value land exactly on 0f or 1f, so the equality test below ends the
        // loop despite float rounding of the 0.1 steps.
        drawer.position = Math.max(0f, Math.min(1f, drawer.position + (drawer.opening ? STEP : -STEP)));
        // Example: with a height of 500 and a handle of 100, position 0 gives -400, 0.5 gives -200
        // and 1 gives 0.
        drawer.setTranslationY((drawer.position - 1f) * (drawer.getHeight() - drawer.handle().getHeight()));
        if (drawer.position == (drawer.opening ? 1f : 0f)) {
            drawer.moving = false;
            drawer.opened = drawer.opening;
        } else {
            // A full slide from one end to the other takes about ten of these 16 ms steps.
            drawer.handler.sendEmptyMessageDelayed(1000, 16);
        }
    }

    public static boolean isMoving(MultiDirectionSlidingDrawer drawer) {
        return drawer.moving;
    }

    public static boolean isOpened(MultiDirectionSlidingDrawer drawer) {
        return drawer.opened;
    }

    public void open() {
        animateTo(true);
    }

    public void close() {
        animateTo(false);
    }

    private android.view.View handle() {
        return getChildAt(getChildCount() - 1);
    }

    private void animateTo(boolean open) {
        // Only the direction changes; position keeps its current value, so reversing in the middle
        // of a slide continues from there.
        opening = open;
        moving = true;
        handler.sendEmptyMessage(1000);
    }
}
