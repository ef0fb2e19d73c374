/*
 * Runs 500 ms after an activity pause. If no activity has resumed since and the app is still
 * marked foreground, it clears the flag and tells each listener of the move to background,
 * ignoring their exceptions.
 */
package unnamed;

import java.util.Iterator;

final class ForegroundChecker
        implements Runnable
{
    final ActivityLifecycleTracker tracker;

    ForegroundChecker(ActivityLifecycleTracker tracker)
    {
        this.tracker = tracker;
    }



    public final void run()
    {
        if ((this.tracker.foreground) && (this.tracker.paused))
        {
            this.tracker.foreground = false;
            Iterator iterator = this.tracker.listeners.iterator();
            while (iterator.hasNext())
            {
                ForegroundListener listener = (ForegroundListener)iterator.next();
                try
                {
                    listener.onBackground();
                }
                catch (Exception e)
                {
                }
            }
        }
    }
}
