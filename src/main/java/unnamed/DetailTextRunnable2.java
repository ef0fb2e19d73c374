/*
 * Defers a call to the activity's sendInterestEmail, with the key and value captured at
 * construction, until whatever executes this Runnable runs it.
 */
package unnamed;

import net.bridario.core.v1.m3.ui.DetailNotificationActivity;

public final class DetailTextRunnable2 implements Runnable {
    final DetailNotificationActivity activity;
    final String key;
    final String value;

    public DetailTextRunnable2(DetailNotificationActivity activity, String key, String value) {
        this.activity = activity;
        this.key = key;
        this.value = value;
    }

    @Override
    public final void run() {
        activity.sendInterestEmail(key, value);
    }
}
