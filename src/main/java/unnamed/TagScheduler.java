/*
 * Every TagScheduler is built on one static TagTaskQueue, created on the first getQueue call with
 * that caller's context; schedule and cancel only forward to TaskManager's addTask and clearQueue.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

/** Cola de las altas y bajas de tags (tabla TagQueue): una tras otra, con reintentos. */
public final class TagScheduler extends TaskManager {

    private static TagTaskQueue sharedQueue;

    public TagScheduler(Context context) {
        super(context, getQueue(context));
    }

    /**
     * Synchronized, so concurrent first calls create only one queue; the context of later calls is
     * ignored.
     */
    public static synchronized TagTaskQueue getQueue(Context context) {
        if (sharedQueue == null) {
            sharedQueue = new TagTaskQueue(context);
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
