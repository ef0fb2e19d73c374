package unnamed;

import android.content.Context;

/**
 * Back-off schedule whose position is persisted as an int under getPrefix() + "_Index", so it
 * survives process restarts.
 */
public abstract class BackOffPolicy {

    private Context context;

    /**
     * Constructs a back-off policy.
     *
     * @param context Current context, used for storing and retrieving values to the preferences.
     */
    BackOffPolicy(Context context) {
        this.context = context;
    }

    /**
     * Gets the prefix of all keys of this instance. This prefix determines which standard back off
     * instance will the store belong to. (e.g. "RegBackOff_Index", or "TagBackOff_Index")
     *
     * @return The prefix of all keys of this instance.
     */
    public abstract String getPrefix();

    /**
     * The back-off values, in minutes. If backoff will not have minute unit, the delay must be converted.
     *
     * @return The back-off values, in minutes
     */
    public abstract long[] getBackOffIntervals();

    private String getIndexKey() {
        return getPrefix() + "_Index";
    }

    private int getIndex() {
        return PrefsBase.getInt(context, getIndexKey(), 0);
    }

    /**
     * Returns the delay interval in milliseconds.
     *
     * @return Returns the delay interval in milliseconds.
     */
    public final long getDelayMillis() {
        int index = getIndex();
        // Converts minutes to milliseconds, e.g. 5 becomes 300,000 ms. The index is not checked
        // here; it stays in range because increment caps it.
        return getBackOffIntervals()[index] * 60 * 1000;
    }

    /**
     * Resets the back-off index to the first interval.
     */
    public final void reset() {
        PrefsBase.setInt(context, getIndexKey(), 0);
    }

    /**
     * Increments the back-off index.
     */
    public final void increment() {
        int index = getIndex();
        // Stops at the last index, so repeated failures keep returning the final interval instead
        // of running past the array.
        if (index < getBackOffIntervals().length - 1)
            ++index;
        PrefsBase.setInt(context, getIndexKey(), index);
    }

}
