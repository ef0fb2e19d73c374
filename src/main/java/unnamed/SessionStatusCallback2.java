/*
 * Session status callback that forwards each session change to the detail activity's
 * onSessionStateChange with the session and its new state. The exception argument is not passed
 * on.
 */
package unnamed;

import com.facebook.Session;
import com.facebook.SessionState;

import net.bridario.core.v1.m4.ui.DetailNotificationActivity;

public final class SessionStatusCallback2 implements Session.StatusCallback
{
	final DetailNotificationActivity  activity;
	
	public SessionStatusCallback2(final DetailNotificationActivity detailActivity)
	{
		activity = detailActivity;
	}
	
	public final void call(final Session session, final SessionState sessionState, final Exception ex)
	{
		DetailNotificationActivity.onSessionStateChange(activity, session, sessionState);
	}
}
