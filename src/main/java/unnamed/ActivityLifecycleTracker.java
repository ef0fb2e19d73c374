/*
 * Tracks whether the app has a resumed activity and tells registered listeners when it moves
 * between foreground and background. A resume reports foreground at once if the app was in the
 * background. A pause only schedules a ForegroundChecker 500 ms later, and a resume within that
 * window cancels it, so moving from one activity to the next raises no events. The foreground,
 * paused and listeners fields are shared with ForegroundChecker.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    public static final String TAG = ActivityLifecycleTracker.class.getName();

    /**
     * Copy-on-write, so listeners can be added while a dispatch loop is iterating.
     */
    List<ForegroundListener> listeners = new CopyOnWriteArrayList<ForegroundListener>();
    boolean foreground = false;
    boolean paused = true;
    /**
     * Created on the thread that first calls getInstance, which must have a Looper; delayed checks
     * run on that thread.
     */
    private Handler handler = new Handler();
    private Runnable pendingCheck;
    private static ActivityLifecycleTracker instance;

    public static ActivityLifecycleTracker getInstance(Application application) {
        // Double-checked creation registers the tracker only once; later calls ignore their
        // application argument.
        if (instance == null) {
            synchronized (ActivityLifecycleTracker.class) {
                if (instance == null) {
                    instance = new ActivityLifecycleTracker();
                    application.registerActivityLifecycleCallbacks(instance);
                }
            }
        }
        return instance;
    }

    public final void addListener(ForegroundListener listener) {
        this.listeners.add(listener);
    }

    public void onActivityResumed(Activity activity) {
        this.paused = false;
        boolean wasBackground = false;
        if (!this.foreground)
            wasBackground = true;
        this.foreground = true;
        if (this.pendingCheck != null)
            this.handler.removeCallbacks(this.pendingCheck);
        if (wasBackground) {
            Iterator iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
                ForegroundListener listener = (ForegroundListener) iterator.next();
                // A failing listener is skipped so the rest still hear about the change.
                try {
                    listener.onForeground();
                } catch (Exception e) {
                }
            }
        }
    }

    public void onActivityPaused(Activity activity) {
        this.paused = true;
        if (this.pendingCheck != null)
            this.handler.removeCallbacks(this.pendingCheck);
        Handler mainHandler = this.handler;
        ForegroundChecker checker = new ForegroundChecker(this);
        this.pendingCheck = checker;
        mainHandler.postDelayed(checker, 500L);
    }

    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    public void onActivityStarted(Activity activity) {
    }

    public void onActivityStopped(Activity activity) {
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    public void onActivityDestroyed(Activity activity) {
    }


}
