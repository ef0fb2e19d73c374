/*
 * Graph user request callback that holds the detail fragment and the session passed at
 * construction. On completion it reads the stored session and looks up the active session, and it
 * changes no fragment state.
 */
package unnamed;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import net.bridario.core.v2.tablet.fragments.DetailFidelizacionNotificationTabletFragment;

public final class UserInfoCallback implements Request.GraphUserCallback {
	
	final DetailFidelizacionNotificationTabletFragment fragment;
	final Session session;
	
	public UserInfoCallback(
			DetailFidelizacionNotificationTabletFragment fragment, Session session) {
		this.fragment = fragment;
		this.session = session;
		
	}

	@Override
	public final void onCompleted(GraphUser user, Response response) {
		
		Session session = this.session;
		Session.getActiveSession();
	}
	

}
