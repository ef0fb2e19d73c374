/*
 * Forwards every Facebook session state change to ShopTabletActivity.handleSessionState; the
 * session object and any exception passed along are ignored.
 */
package unnamed;

import com.facebook.Session;
import com.facebook.SessionState;

import net.bridario.core.v2.tablet.ShopTabletActivity;

public final class ShopSessionCallback implements Session.StatusCallback{
	final ShopTabletActivity activity;
	
	public ShopSessionCallback(ShopTabletActivity pActivity){
		activity = pActivity;
	}	
	
	@Override
	public void call(Session session, SessionState state, Exception exception) {
		ShopTabletActivity.handleSessionState(state);
	}	
}
