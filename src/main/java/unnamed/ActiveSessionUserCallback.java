/*
 * Graph user callback tied to a detail activity and a Facebook session. On completion it ignores
 * the returned user and response, copies its stored session into a local and calls
 * Session.getActiveSession().
 */
package unnamed;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import net.bridario.core.v1.m1.ui.DetailNotificationActivity;

public final class ActiveSessionUserCallback implements Request.GraphUserCallback
{
	final DetailNotificationActivity activity;
	final Session session;
	
	public ActiveSessionUserCallback(DetailNotificationActivity activity, Session session)
	{
		this.activity = activity;
		this.session = session;
	}
	
	@Override
	public final void onCompleted(GraphUser user, Response response)
	{
		Session current = this.session;
		Session.getActiveSession();
	}
}
