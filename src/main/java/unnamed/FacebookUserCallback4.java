/*
 * Graph-user callback tied to a detail activity and a session. On completion it copies the stored
 * session into a local and calls Session.getActiveSession(), discarding the result. The user and
 * response arguments are not read.
 */
package unnamed;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import net.bridario.core.v1.m4.ui.DetailNotificationActivity;

public final class FacebookUserCallback4 implements Request.GraphUserCallback
{
	final DetailNotificationActivity  activity;
	final Session                     session;
	
	public FacebookUserCallback4(final DetailNotificationActivity detailActivity, final Session s)
	{
		activity = detailActivity;
		session = s;
	}
	
	public final void onCompleted(final GraphUser graphUser, final Response response)
	{
		final Session requestSession = session;
		Session.getActiveSession();
	}
}
