/*
 * Facebook Graph user callback bound to a detail activity and session; on completion it only calls
 * Session.getActiveSession, leaving the user and response untouched.
 */
package unnamed;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import net.bridario.core.v1.m1.ui.DetailFidelizacionNotificationActivity;

public final class SessionUserCallback implements Request.GraphUserCallback {
	
	final DetailFidelizacionNotificationActivity activity;
	final Session session;
	
	public SessionUserCallback(DetailFidelizacionNotificationActivity activity, Session session) {
		this.activity = activity;
		this.session = session;
	}
	
	
	@Override
	public void onCompleted(GraphUser user, Response response) {
		Session.getActiveSession();
	}

}
