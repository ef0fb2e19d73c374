/*
 * Facebook session status callback that forwards each session and state change to the detail
 * activity's static onFacebookSessionState handler; the exception argument is not passed on.
 */
package unnamed;

import com.facebook.Session;
import com.facebook.SessionState;

import net.bridario.core.v1.m1.ui.DetailFidelizacionNotificationActivity;

public final class FacebookSessionCallback implements Session.StatusCallback {
			
	final DetailFidelizacionNotificationActivity activity;
	public FacebookSessionCallback(DetailFidelizacionNotificationActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public void call(Session session, SessionState state,
			Exception exception) {
		DetailFidelizacionNotificationActivity.onFacebookSessionState(activity, session, state);			
	}

}
