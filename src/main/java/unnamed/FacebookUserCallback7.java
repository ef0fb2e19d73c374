/*
 * Receives a Facebook Graph user, keeps it on the activity, and picks one of three follow-ups,
 * each allowed only when the user's "verified" property reads "true". A pending login runs
 * FacebookRegisterTask, a failed category check opens RegisterSinglePush prefilled with the
 * profile, and otherwise PreRegisterTask registers the device. An unverified user gets the
 * facebook_verified toast instead. The Facebook id serves as the password on every path, which is
 * why FacebookRegisterTask and the stored "password" preference hold it.
 */
package unnamed;

import android.content.Intent;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;

import net.bridario.core.v1.commons.ui.RegisterSinglePush;
import net.bridario.core.v2.ui.PreRegisterActivity;
import net.bridario.packpr2752id4066.R;

public final class FacebookUserCallback7 implements Request.GraphUserCallback {
	final PreRegisterActivity activity;

	public FacebookUserCallback7(PreRegisterActivity preRegisterActivity) {
		this.activity = preRegisterActivity;
	}

	public final void onCompleted(GraphUser user, Response response) {
		try {
			if (user != null) {
				this.activity.graphUser = user;
				if (PreRegisterActivity.isFacebookLoginPending(this.activity)) {
					// The pending flag is cleared before the verified check, so an unverified user
					// does not trigger the login path again on a later callback.
					PreRegisterActivity.resetFacebookLoginPending(this.activity);
					// A missing "verified" or "email" property makes getProperty return null, and
					// toString then throws; the outer catch swallows that, so nothing is started
					// and no toast appears.
					if (this.activity.graphUser.getProperty("verified").toString().equals("true")) {
						FacebookRegisterTask task = new FacebookRegisterTask(this.activity, (byte) 0);
						task.setEmail(this.activity.graphUser.getProperty("email").toString());
						task.setPassword(this.activity.graphUser.getId());
						task.execute(new String[]{PreRegisterActivity.getLoginUrl(this.activity)});
					} else {
						Toast.makeText(PreRegisterActivity.getAppContext(this.activity), PreRegisterActivity.getAppContext(this.activity).getResources().getString(R.string.facebook_verified), Toast.LENGTH_SHORT).show();
					}
				} else if (!PreRegisterActivity.checkCategories(activity)) {
					if (this.activity.graphUser.getProperty("verified").toString().equals("true")) {
						Intent registerSinglePushIntent = new Intent(PreRegisterActivity.getAppContext(activity), RegisterSinglePush.class);
						registerSinglePushIntent.putExtra("usuarioRegistro", this.activity.graphUser.getFirstName());
						registerSinglePushIntent.putExtra("apellidoRegistro", this.activity.graphUser.getLastName());
						registerSinglePushIntent.putExtra("password", this.activity.graphUser.getId());
						registerSinglePushIntent.putExtra("Facebook", true);
						registerSinglePushIntent.putExtra("Sexo", this.activity.graphUser.getProperty("gender").toString());
						registerSinglePushIntent.putExtra("emailRegistro", this.activity.graphUser.getProperty("email").toString());
						activity.startActivity(registerSinglePushIntent);
					} else {
						Toast.makeText(PreRegisterActivity.getAppContext(this.activity), PreRegisterActivity.getAppContext(this.activity).getResources().getString(R.string.facebook_verified), Toast.LENGTH_SHORT).show();
					}
				} else if (this.activity.graphUser.getProperty("verified").toString().equals("true")) {
					// Unlike the login path, this one shows a progress indicator and posts to a
					// fixed registration endpoint instead of a URL taken from the activity.
					PreRegisterTask task = new PreRegisterTask(this.activity);
					task.enableProgress();
					task.setName(this.activity.graphUser.getFirstName());
					task.setSurname(this.activity.graphUser.getLastName());
					task.setEmail(this.activity.graphUser.getProperty("email").toString());
					task.setPassword(this.activity.graphUser.getId());
					task.execute(new String[]{"http://www.backend.example/login/regdevice"});
				} else {
					Toast.makeText(PreRegisterActivity.getAppContext(this.activity), PreRegisterActivity.getAppContext(this.activity).getResources().getString(R.string.facebook_verified), Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
		}
	}
}
