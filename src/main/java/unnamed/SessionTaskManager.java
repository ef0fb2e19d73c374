/*
 * Task manager over one process-wide SessionTaskQueue, created lazily under the class lock with
 * the first caller's context and shared by every instance.
 */
package unnamed;

import android.content.Context;

public final class SessionTaskManager extends TaskManager {
    private static SessionTaskQueue sharedQueue;

    public SessionTaskManager(Context paramContext) {
        super(paramContext, getQueue(paramContext));
    }

    private static synchronized SessionTaskQueue getQueue(Context paramContext) {
        if (sharedQueue == null) {
            sharedQueue = new SessionTaskQueue(paramContext);
        }
        return sharedQueue;
    }
}
