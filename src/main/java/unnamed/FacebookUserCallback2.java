/*
 * Callback for a Graph user request, bound to one activity and the Session that issued it. On
 * completion it checks that this session is still the active one and that a user came back, then
 * takes no action.
 */
package unnamed;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import net.bridario.core.v1.m3.ui.DetailNotificationActivity;

public final class FacebookUserCallback2 implements Request.GraphUserCallback {
	final DetailNotificationActivity activity;
	final Session session;
	
	public FacebookUserCallback2(DetailNotificationActivity activity, Session session){
		this.activity = activity;
		this.session = session;
	}
	
	@Override
	public final void onCompleted(GraphUser user, Response response) {
		if((session == Session.getActiveSession()) && (user != null)) {
		}
	}
}
