// Stand-in for the Xtify push SDK (TagIntentService): written from the app's callers, not the real library.
// Each queued task adds or removes one tag through the app's TagManager; TagBackOff spaces the retries.
package com.xtify.sdk.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import java.util.Map;

import unnamed.RetryableTask;
import unnamed.TagAction;
import unnamed.TagBackOff;
import unnamed.TagManager;
import unnamed.TagScheduler;
import unnamed.TaskManager;

public class TagIntentService extends RetryableTask {
    private long delay;

    public TagIntentService() {
        super("TagIntentService");
    }

    @Override
    public boolean doWork(Context context, Map<String, String> params) {
        if (params == null || params.get("tag") == null) return true; // nothing to send
        String[] tags = {params.get("tag")};
        return TagAction.UNTAG.name().equals(params.get("TAG_ACTION_TYPE")) ? TagManager.removeTags(context, tags) : TagManager.addTags(context, tags);
    }

    @Override
    public TaskManager getManager(Context context) {
        return new TagScheduler(context);
    }

    @Override
    public void onRetry(Context context) {
        TagBackOff backOff = new TagBackOff(this, context);
        delay = backOff.getDelayMillis();
        backOff.increment();
    }

    @Override
    public void onSchedule(Context context) {
        new TagBackOff(this, context).reset();
        delay = 0;
    }

    /** First try right away, retries after the back-off delay. */
    @Override
    public void schedule(Context context, AlarmManager alarmManager, PendingIntent pendingIntent, boolean wakeDevice) {
        alarmManager.set(wakeDevice ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC, System.currentTimeMillis() + delay, pendingIntent);
    }

    @Override
    public long getMaxAge(Context context) {
        return 0;
    }
}
