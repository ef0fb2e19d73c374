/*
 * Handles the result of the Facebook user request. It stores the user on the activity and, if the
 * account is marked verified, takes one of three paths. A pending login sends the email, with the
 * Facebook id as password, to the login endpoint. Otherwise, depending on
 * checkFewRegistrationFields, it either registers the user directly with name, surname, email and
 * id, or opens the Facebook registration screen filled with the user. An unverified account gets a
 * toast on every path.
 */
package unnamed;

import android.widget.Toast;

import com.facebook.Request.GraphUserCallback;
import com.facebook.Response;
import com.facebook.model.GraphUser;

import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.packpr2752id4066.R;

/**
 * Logs in or registers with the data of the Facebook user.
 */
public final class FacebookUserCallback5 implements GraphUserCallback {

	final MainActivityTablet activity;


	public FacebookUserCallback5(final MainActivityTablet activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onCompleted(final GraphUser user,
			final Response response) {
		try {
			// A null user leaves the activity and the pending-login flag unchanged.
			if (user != null) {
				activity.facebookUser = user;

				if (MainActivityTablet.isLoginPending(activity)) {
					// The pending flag is cleared before the verified check, so an unverified
					// account still uses up the pending login.
					MainActivityTablet.clearLoginPending(activity);

					if (activity.facebookUser.getProperty("verified").
							toString().equals("true")) {
						final RegisterTask loginTask =
								new RegisterTask(activity, (byte) 0);
						loginTask.setEmail(activity.facebookUser.
								getProperty("email").toString());
						// The Facebook user id serves as the password here and in the registration
						// below.
						loginTask.setPassword(activity.facebookUser.getId());
						loginTask.execute("http://www.backend.example/login/logindevice/format/json");
					} else {
						Toast.makeText(activity.context,
								activity.context.getResources().
								getString(R.string.facebook_verified),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					if (MainActivityTablet.checkFewRegistrationFields(activity)) {
						if (activity.facebookUser.getProperty("verified").
								toString().equals("true")) {
							final RegisterUserTask registerUserTask =
									new RegisterUserTask(activity);
							// The progress dialog is shown before the fields are set and the
							// request runs.
							registerUserTask.showProgressDialog();
							registerUserTask.setUserName(activity.facebookUser.
									getFirstName());
							registerUserTask.setSurname(activity.facebookUser.
									getLastName());
							registerUserTask.setEmail(activity.facebookUser.
									getProperty("email").toString());
							registerUserTask.setPassword(activity.facebookUser.
									getId());
							registerUserTask.
									execute("http://www.backend.example/login/regdevice");
						} else {
							Toast.makeText(activity.context,
									activity.context.getResources().
									getString(R.string.facebook_verified),
									Toast.LENGTH_SHORT).show();
						}
					} else {
						if (activity.facebookUser.getProperty("verified").
								toString().equals("true")) {
							MainActivityTablet.openFacebookRegistration(activity,
									activity.facebookUser);
						} else {
							Toast.makeText(activity.context,
									activity.context.getResources().
									getString(R.string.facebook_verified),
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		} catch (final Exception e) {
			// errors are ignored
		}
	}

}
