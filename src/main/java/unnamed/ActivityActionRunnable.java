/*
 * Holds an activity and two strings, and its run calls that activity's sendInquiryEmail with them,
 * so the call can be handed around and run later as a Runnable.
 */
package unnamed;

import net.bridario.core.v1.m2.ui.DetailNotificationActivity;

public final class ActivityActionRunnable implements Runnable {
    public ActivityActionRunnable(DetailNotificationActivity paramDetailNotificationActivity, String first, String second) {
        this.activity = paramDetailNotificationActivity;
        this.first = first;
        this.second = second;
    }

    public final void run() {
        activity.sendInquiryEmail(first, second);
    }

    final DetailNotificationActivity activity;
    final String first;
    final String second;
}
