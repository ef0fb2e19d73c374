package unnamed;

import android.content.Context;

import com.xtify.sdk.alarm.TagIntentService;

public final class TagBackOff extends BackOffPolicy {

    /**
     * The service that will use this backoff policy.
     */
    final TagIntentService service;

    /**
     * Constructs a new TagBackOff instance.
     *
     * @param service The service that will use this backoff policy.
     * @param context Current context, used for storing each intervals.
     */
    public TagBackOff(TagIntentService service, Context context) {
        super(context);
        this.service = service;
    }

    @Override
    public final long[] getBackOffIntervals() {
        // Same schedule as registration, but the index is stored separately.
        return new long[]{1, 1, 2, 5, 10, 20, 30, 60, 90};
    }

    @Override
    public final String getPrefix() {
        // This gives the key "TagBackOff_Index".
        return "TagBackOff";
    }
}
