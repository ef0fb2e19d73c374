/*
 * Graph user callback that keeps the activity and the session the request was made for. On
 * completion it compares that session with the active one, and it reads neither the user nor the
 * response.
 */
package unnamed;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import net.bridario.core.v1.m2.ui.DetailFidelizacionNotificationActivity;

public final class SessionUserCallback2 implements Request.GraphUserCallback {

    public SessionUserCallback2(DetailFidelizacionNotificationActivity activity, Session session) {
        this.activity = activity;
        this.session = session;
    }

    @Override
    public final void onCompleted(GraphUser paramGraphUser,
                                  Response paramResponse) {
        if (this.session == Session.getActiveSession()) ;
    }

    final DetailFidelizacionNotificationActivity activity;

    final Session session;
}
