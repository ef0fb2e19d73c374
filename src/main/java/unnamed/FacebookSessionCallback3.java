package unnamed;

import com.facebook.Session;
import com.facebook.SessionState;

import net.bridario.core.v1.m2.ui.DetailFidelizacionNotificationActivity;

/**
 * Recibe las indicaciones cuando el estado de la sesion de usuario 
 * en Facebook ha cambiado
 */
public final class FacebookSessionCallback3 implements Session.StatusCallback {
    final DetailFidelizacionNotificationActivity activity;

    public FacebookSessionCallback3(DetailFidelizacionNotificationActivity detailFidelizacionNotificationActivity) {
        this.activity = detailFidelizacionNotificationActivity;
    }

    /**
     * Forwards every session change to the activity. The exception argument is dropped, so only
     * the session and state reach it.
     */
    @Override
    public final void call(Session session, SessionState state, Exception exception) {
        DetailFidelizacionNotificationActivity.onSessionStateChange(this.activity, session, state);
    }
}
