package unnamed;

import com.facebook.Session;
import com.facebook.SessionState;

import net.bridario.core.v1.m3.ui.DetailNotificationActivity;

/**
 * StatusCallback usado en la actividad para procesar el estado de la sesion
 *
 */
public final class SessionStatusListener implements Session.StatusCallback {

    final DetailNotificationActivity activity;

    public SessionStatusListener(DetailNotificationActivity parent) {
        activity = parent;
    }

    /**
     * Forwards every session state change to the activity. The exception argument is not passed
     * on.
     */
    @Override
    public final void call(Session session, SessionState state, Exception exception) {
        /** Handle con el session y su estado */
        DetailNotificationActivity.handleSessionState(activity, session, state);
    }

}
