/*
 * Defers sending an interest email: run() hands the stored subject and body to the activity's
 * sendInterestEmail, so the call can be queued on a handler or thread and made later.
 */
package unnamed;

import net.bridario.core.v1.m3.ui.DetailFidelizacionNotificationActivity;

public final class InterestEmailRunnable implements Runnable
{

    final DetailFidelizacionNotificationActivity activity;
    final String subject;
    final String body;

    public InterestEmailRunnable(DetailFidelizacionNotificationActivity activity, String subject, String body)
    {
        this.activity = activity;
        this.subject = subject;
        this.body = body;
    }

    @Override
    public final void run()
    {
        activity.sendInterestEmail(subject, body);
    }
}
