/*
 * Feeds registration steps into TaskManager through one process-wide RegistrationTaskQueue, so
 * every scheduler instance works on the same queue. schedule and cancel simply forward to the
 * inherited addTask and clearQueue.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

/** Cola de los pasos de registro (tabla RegistrationQueue): uno tras otro, con reintentos. */
public final class RegistrationScheduler extends TaskManager {

    private static RegistrationTaskQueue sharedQueue;

    public RegistrationScheduler(Context context) {
        super(context, getQueue(context));
    }

    /**
     * Creates the shared queue on the first call. It is synchronized so that concurrent first
     * calls still build only one queue; the Context passed on later calls is ignored.
     */
    public static synchronized RegistrationTaskQueue getQueue(Context context) {
        if (sharedQueue == null) {
            sharedQueue = new RegistrationTaskQueue(context);
        }
        return sharedQueue;
    }

    public void schedule(RetryableTask task, Map<String, String> params) {
        addTask(task, params);
    }

    public void cancel() {
        clearQueue();
    }
}
