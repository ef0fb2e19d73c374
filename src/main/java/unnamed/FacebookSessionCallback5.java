/*
 * Forwards every session status change reported by the Facebook SDK to the activity's static
 * handleSessionState, passing the bound activity, the session and the state; the exception
 * argument is not passed on.
 */
package unnamed;

import com.facebook.Session;
import com.facebook.SessionState;

import net.bridario.core.v1.m4.ui.DetailFidelizacionNotificationActivity;

public final class FacebookSessionCallback5 implements Session.StatusCallback {
	final DetailFidelizacionNotificationActivity activity;

	public FacebookSessionCallback5(DetailFidelizacionNotificationActivity notificationActivity) {
		activity=notificationActivity;
	}

	@Override
	public final void call(Session session, SessionState sessionState, Exception e) {
        DetailFidelizacionNotificationActivity.handleSessionState(activity, session, sessionState);
    }
}
