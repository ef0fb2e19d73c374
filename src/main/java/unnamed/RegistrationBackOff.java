package unnamed;

import android.content.Context;

import com.xtify.sdk.alarm.RegistrationIntentService;

public final class RegistrationBackOff extends BackOffPolicy {

    /**
     * The service that this backoff policy will be used.
     */
    final RegistrationIntentService service;

    /**
     * Constructs a new RegistrationBackOff instance.
     *
     * @param service The service that will use this backoff policy.
     * @param context Current context, used for storing each intervals.
     */
    public RegistrationBackOff(RegistrationIntentService service, Context context) {
        super(context);
        this.service = service;
    }

    @Override
    public final long[] getBackOffIntervals() {
        // Delays in minutes for successive failures. After the last step, increment keeps using 90
        // minutes (5,400,000 ms).
        return new long[]{1, 1, 2, 5, 10, 20, 30, 60, 90};
    }

    @Override
    public final String getPrefix() {
        // This gives the key "RegBackOff_Index". It must differ from the tag prefix so the two
        // indexes are stored apart.
        return "RegBackOff";
    }
}
