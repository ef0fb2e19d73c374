/*
 * Facebook session status callback that forwards every session and state change to
 * DetailNotificationActivity.handleSessionState for its activity; the exception argument is not
 * passed on.
 */
package unnamed;

import com.facebook.Session;

import com.facebook.SessionState;

import net.bridario.core.v1.m2.ui.DetailNotificationActivity;

public final class SessionStatusCallback implements Session.StatusCallback {

    public SessionStatusCallback(DetailNotificationActivity paramDetailNotificationActivity) {
        this.activity = paramDetailNotificationActivity;
    }

    public final void call(Session paramSession, SessionState paramSessionState, Exception paramException) {
        DetailNotificationActivity.handleSessionState(activity, paramSession, paramSessionState);
    }

    final DetailNotificationActivity activity;
}
