/*
 * Holds the activity and the session a Graph user request was issued with. On completion it only
 * checks whether that session is still the active one, and it does nothing in either case.
 */
package unnamed;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import net.bridario.core.v1.m3.ui.DetailFidelizacionNotificationActivity;

public final class SessionUserCallback3 implements Request.GraphUserCallback {

    final DetailFidelizacionNotificationActivity activity;
    final Session session;

    public SessionUserCallback3(DetailFidelizacionNotificationActivity parent, Session nSession) {
        activity = parent;
        session = nSession;
    }

    @Override
    public final void onCompleted(GraphUser user, Response response) {
        /** Se compara con la sesion activa sin ninguna accion posterior */
        if (session == Session.getActiveSession()) {
        }
    }
}
