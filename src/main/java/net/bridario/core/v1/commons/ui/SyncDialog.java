/*
 * An activity that animates dots on a main-thread handler, closes itself through a countdown timer
 * and listens for the sync-result broadcast. onCreate binds the four dots, registers the receiver,
 * posts the first animation step and starts the timer. onDestroy cancels pending animation steps
 * and unregisters the receiver. The static accessors expose the handler, the task, the dots, the
 * index and the stopped flag to the helper objects built with this activity.
 */
package net.bridario.core.v1.commons.ui;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import net.bridario.packpr2752id4066.R;

import unnamed.LoaderDotsAnimator;
import unnamed.SyncCountdownTimer;
import unnamed.SyncFinishedReceiver;

/**
 * Overlay shown while the app configures itself on first launch: four dots light up one after
 * the other every 400 ms (LoaderDotsAnimator) until SyncCountdownTimer closes the screen after
 * 3.75 s. A finished sync (ACTION_SYNC_RESULT) stops the animation at the last dot.
 */
public class SyncDialog extends Activity {

    /**
     * Created on the main thread along with the activity, so posted steps run on the UI thread and
     * may change the dots.
     */
    private final Handler handler = new Handler();
    private final Runnable animationTask = new LoaderDotsAnimator(this);
    private final SyncFinishedReceiver finishedReceiver = new SyncFinishedReceiver(this);
    private final ImageView[] dots = new ImageView[4];
    private int dotIndex = 0;
    /**
     * Set only through markStopped; it starts false, and nothing here resets it.
     */
    private boolean stopped = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_dialog);
        dots[0] = (ImageView) findViewById(R.id.syncDot1);
        dots[1] = (ImageView) findViewById(R.id.syncDot2);
        dots[2] = (ImageView) findViewById(R.id.syncDot3);
        dots[3] = (ImageView) findViewById(R.id.syncDot4);
        // Registered before the animation starts and paired with unregisterReceiver in onDestroy,
        // which would throw for a receiver that was never registered.
        registerReceiver(finishedReceiver, new IntentFilter("com.bridario.puublix2.action.ACTION_SYNC_RESULT"));
        handler.post(animationTask);
        new SyncCountdownTimer(this).start();
    }

    @Override
    protected void onDestroy() {
        // Removing pending steps keeps the animation from running on a destroyed activity.
        handler.removeCallbacks(animationTask);
        unregisterReceiver(finishedReceiver);
        super.onDestroy();
    }

    public static void markStopped(SyncDialog d) { d.stopped = true; }

    public static boolean isStopped(SyncDialog d) { return d.stopped; }

    public static Handler getHandler(SyncDialog d) { return d.handler; }

    public static Runnable getAnimationTask(SyncDialog d) { return d.animationTask; }

    public static void closeDialog(SyncDialog d) { d.finish(); }

    public static ImageView[] getDots(SyncDialog d) { return d.dots; }

    public static int getDotIndex(SyncDialog d) { return d.dotIndex; }

    /**
     * Returns the stored index so that a caller can assign it and use it in one expression.
     */
    public static int setDotIndex(SyncDialog d, int index) {
        d.dotIndex = index;
        return d.dotIndex;
    }
}
