/*
 * Graph-user request callback bound to the detail activity and to the session it was created with;
 * on completion it works only with sessions, copying the stored one into a local and calling
 * Session.getActiveSession.
 */
package unnamed;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import net.bridario.core.v1.m4.ui.DetailFidelizacionNotificationActivity;

public final class FacebookUserCallback3 implements Request.GraphUserCallback {
    final DetailFidelizacionNotificationActivity activity;
    final Session session;

	public FacebookUserCallback3(DetailFidelizacionNotificationActivity detailFidelizacionNotificationActivity, Session sessionParam) {
		activity=detailFidelizacionNotificationActivity;
		session=sessionParam;
	}  

    @Override
    public final void onCompleted(GraphUser user, Response response) {
        final Session session = this.session;
        Session.getActiveSession();
    }
}
