/*
 * Receives the Facebook user after a Graph request and decides what to do with it. A pending login
 * starts LoginTask2 with the user's email, and the Facebook id as password. Otherwise, if the
 * activity reports incomplete config, RegisterUserTask2 registers the user; if not, the Facebook
 * registration screen opens. Every path first requires the "verified" property to read "true" and
 * shows a toast otherwise.
 */
package unnamed;

import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;

import net.bridario.core.v2.tablet.ShopTabletActivity;
import net.bridario.packpr2752id4066.R;

public final class FacebookUserCallback6 implements Request.GraphUserCallback {
	final ShopTabletActivity activity;

	public FacebookUserCallback6(ShopTabletActivity pActivity){
		activity = pActivity;
	}
	
	@Override
	public void onCompleted(GraphUser user, Response response) {
		// Everything runs inside one try, so any exception thrown along the way ends the callback
		// silently and no task starts.
		try {
			// A null user leaves everything unchanged.
			if (user != null) {
				activity.facebookUser = user;
				if (ShopTabletActivity.isFacebookLoginPending(activity)) {
					// The pending flag is cleared before the verified check, so an unverified user
					// does not leave a login waiting for the next callback.
					ShopTabletActivity.clearFacebookLoginPending(activity);
					if (activity.facebookUser.getProperty("verified").toString()
							.equals("true")) {
						LoginTask2 loginTask = new LoginTask2(activity, (byte) 0);
						loginTask.setEmail(activity.facebookUser
								.getProperty("email").toString());
						// The Facebook id serves as the password here and in the register path
						// below, so both paths send the same credential for one user.
						loginTask.setPassword(activity.facebookUser.getId());
						loginTask.execute("http://www.backend.example/login/logindevice/format/json");
					} else {
						Toast.makeText(
								ShopTabletActivity.getActivityContext(activity),
								ShopTabletActivity.getActivityContext(activity).getResources().getString(
										R.string.facebook_verified),
								Toast.LENGTH_SHORT).show();
					}
					
				} else {
					if (ShopTabletActivity.checkConfigIncomplete(activity)) {
						if (activity.facebookUser.getProperty("verified")
								.toString().equals("true")) {
							RegisterUserTask2 registerTask = new RegisterUserTask2(
									activity);
							registerTask.enableProgressDialog();
							registerTask.setName(activity.facebookUser.getFirstName());
							registerTask.setSurname(activity.facebookUser.getLastName());
							registerTask.setEmail(activity.facebookUser
									.getProperty("email").toString());
							registerTask.setPassword(activity.facebookUser.getId());
							registerTask.execute("http://www.backend.example/login/regdevice");
						} else {
							Toast.makeText(
									ShopTabletActivity.getActivityContext(activity),
									ShopTabletActivity.getActivityContext(activity).getResources().getString(
											R.string.facebook_verified),
									Toast.LENGTH_SHORT).show();
						}
						
					} else {
						if (activity.facebookUser.getProperty("verified")
								.toString().equals("true")) {

							ShopTabletActivity.openFacebookRegistration(activity,
									activity.facebookUser);
						} else {
							Toast.makeText(
									ShopTabletActivity.getActivityContext(activity),
									ShopTabletActivity.getActivityContext(activity).getResources().getString(
											R.string.facebook_verified),
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		} catch (Exception e) {

		}
	}

}
