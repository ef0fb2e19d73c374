package unnamed;

import android.view.View;

import net.bridario.core.v1.commons.customcontrols.MultiDirectionSlidingDrawer;

/**
 * Toggles a MultiDirectionSlidingDrawer on click. Clicks that arrive while the drawer is moving
 * are ignored.
 */
public final class DrawerToggleListener implements View.OnClickListener {

    /**
     * The drawer to toggle.
     */
    final MultiDirectionSlidingDrawer drawer;

    /**
     * Constructor.
     *
     *
     * @param slidingDrawer the drawer
     */
    private DrawerToggleListener(final MultiDirectionSlidingDrawer slidingDrawer) {
        /* Set the drawer. */
        drawer = slidingDrawer;
    }

    /**
     * Accessible constructor; the second argument is ignored.
     *
     * @param slidingDrawer the drawer
     * @param marker        ignored
     */
    public DrawerToggleListener(final MultiDirectionSlidingDrawer slidingDrawer, final byte marker) {
        // The marker byte is never read; any value builds the same listener.
        this(slidingDrawer);
    }

    /**
     * Checks isMoving first, so a click during an animation neither reverses nor restarts it.
     */
    @Override
    public final void onClick(final View view) {
        /* If the drawer is not moving. */
        if (!MultiDirectionSlidingDrawer.isMoving(drawer)) {
            /* If the drawer is opened. */
            if (MultiDirectionSlidingDrawer.isOpened(drawer)) {
                /* Close the drawer. */
                drawer.close();
            } else {
                /* Open the drawer. */
                drawer.open();
            }
        }
    }

}
