/*
 * Task that TaskManager queues and schedules as an alarm. execute runs doWork and reports the
 * result to the manager, which on success starts the next queued task and on failure reschedules
 * this one through onRetry.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

public abstract class RetryableTask extends NamedTask {
    public RetryableTask(String paramString) {
        super(paramString);
    }

    public abstract boolean doWork(Context context, Map<String, String> params);

    public abstract TaskManager getManager(Context context);

    public abstract void onRetry(Context context);

    public abstract void onSchedule(Context context);

    @Override
    public void execute(Context paramContext, Map<String, String> params) {
        if(doWork(paramContext, params))
            getManager(paramContext).onTaskSucceeded();
        else
            getManager(paramContext).onTaskFailed();
    }
}
