/*
 * Task manager over one process-wide PrefsTaskQueue, created lazily under the class lock with the
 * first caller's context and shared by every later instance.
 */
package unnamed;

import android.content.Context;

public final class PrefsTaskManager extends TaskManager {

    private static PrefsTaskQueue sharedQueue;

    public PrefsTaskManager(Context context) {
        super(context, getQueue(context));
    }

    public static final synchronized PrefsTaskQueue getQueue(Context context) {
        if (sharedQueue == null) {
            sharedQueue = new PrefsTaskQueue(context);
        }
        return sharedQueue;
    }
}
