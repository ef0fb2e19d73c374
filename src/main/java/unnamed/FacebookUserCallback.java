/*
 * Callback for a Facebook Graph user request, built with the detail activity and a session; on
 * completion it only calls Session.getActiveSession() and makes no use of the user or response.
 */
package unnamed;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import net.bridario.core.v1.m2.ui.DetailNotificationActivity;

public final class FacebookUserCallback implements Request.GraphUserCallback {

  final DetailNotificationActivity activity;

  final Session session;

  public FacebookUserCallback(DetailNotificationActivity activity, Session session) {
    this.activity = activity;
    this.session = session;
  }

  @Override
  public final void onCompleted(GraphUser graphUser, Response response) {
    Session.getActiveSession();
  }
}
