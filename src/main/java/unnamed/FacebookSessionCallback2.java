/*
 * Forwards every Facebook session status change to the detail activity's handleSessionState with
 * the session and its new state; any exception passed in is ignored.
 */
package unnamed;

import com.facebook.Session;
import com.facebook.SessionState;

import net.bridario.core.v1.m1.ui.DetailNotificationActivity;

public final class FacebookSessionCallback2 implements Session.StatusCallback
{
	final DetailNotificationActivity activity;
	
	public FacebookSessionCallback2(DetailNotificationActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void call(Session session, SessionState state, Exception ex)
	{
		DetailNotificationActivity.handleSessionState(activity, session, state);
	}
}
