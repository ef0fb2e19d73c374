/*
 * Posts a device registration form to the URL given as the first execute argument, then reacts on
 * the UI thread to a result code that postRegistration stores in the RegisterSinglePush activity.
 * The form merges device identifiers, the stored push ARN and every entry of the activity's value
 * map. When the activity's isFromFacebook check is true, it also adds profile fields from the
 * activity's getters. On code 1 the JSON result gives the device id, and the task either opens
 * SharedDialog to show awarded points or saves the user in preferences and moves on. Codes 2–4
 * show a toast. enableProgress must be called before execute for a progress dialog to appear.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.bridario.core.v1.commons.ui.RegisterSinglePush;
import net.bridario.core.v2.ui.MainActivity;
import net.bridario.core.v2.ui.SharedDialog;
import net.bridario.packpr2752id4066.R;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tarea asincrona con la inscripcion del dispositivo via REST.
 */
public final class DeviceRegistrationTask extends AsyncTask {

	/**
	 * Activity shared with the task. The task reads form values and ids from it, writes its
	 * progressDialog and pending code, and launches follow-up screens from it.
	 */
	final RegisterSinglePush registerActivity;
	/**
	 * Only read in onPreExecute, so it matters only when set before execute.
	 */
	private boolean showProgress = false;

	public DeviceRegistrationTask(final RegisterSinglePush registerSinglePush) {
		this.registerActivity = registerSinglePush;
	}

	@Override
	protected final Object doInBackground(final Object[] params) {
		// Copies the raw Object[] into a String[]; a non-String argument makes copyOf throw
		// ArrayStoreException.
		return postRegistration(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected final void onPostExecute(final Object result) {
		final String jsonResponse = (String) result;
		super.onPostExecute(jsonResponse);
		registerActivity.progressDialog.dismiss();
		// postRegistration set this code on the background thread from the HTTP status. AsyncTask
		// runs onPostExecute after doInBackground returns, so the value is visible here. An
		// unmatched status leaves whatever code the activity already held, and codes outside 1–4
		// show nothing.
		switch (RegisterSinglePush.getPendingCode(this.registerActivity)) {
		case 1:
			try {
				// Malformed JSON, or a missing "result", "idUserDevice", "points" or
				// "pointsAdded", throws JSONException. That exception is swallowed, ending this
				// case with no further action.
				final JSONObject jsonObject = new JSONObject(jsonResponse);
				final JSONObject resultObj = jsonObject.getJSONObject("result");
				RegisterSinglePush.setDeviceId(this.registerActivity,
						resultObj.getString("idUserDevice"));
				final String pointsToShow = resultObj.getString("points");
				final boolean isPoints = resultObj.getBoolean("pointsAdded");

				// The points screen opens only when points were added and a non-empty device id
				// came back; otherwise the registration is saved locally. Request code 1 lets the
				// activity recognise the result coming back from SharedDialog.
				if (isPoints && !(RegisterSinglePush.getDeviceId(this.registerActivity).equals(""))) {
					final Intent regOk;
					regOk = new Intent(RegisterSinglePush.getAppContext(this.registerActivity),
							SharedDialog.class);
					regOk.putExtra("Points", pointsToShow);
					registerActivity.startActivityForResult(regOk, 1);
				} else {
					final SharedPreferences prefs = RegisterSinglePush.getSharedPrefs(this.registerActivity);
					final SharedPreferences.Editor editor = prefs.edit();
					// Values are first taken from the activity's map under "password", "name",
					// "surname" and "email". When isFromFacebook is true, the branch below
					// overwrites those same keys with the activity's profile getters and also sets
					// the logged-in flags.
					editor.putString("password", (String) RegisterSinglePush
							.getValues(registerActivity).get("password"));
					editor.putString("id_device",
							RegisterSinglePush.getDeviceId(this.registerActivity));
					editor.putBoolean("is_user_registered", true);
					editor.putString("usuarioRegistro", (String) RegisterSinglePush.getValues(
							registerActivity).get("name"));
					editor.putString("apellidoRegistro", (String) RegisterSinglePush.getValues(
							registerActivity).get("surname"));
					editor.putString("emailRegistro", (String) RegisterSinglePush.getValues(
							registerActivity).get("email"));

					if (RegisterSinglePush.isFromFacebook(this.registerActivity)) {
						editor.putBoolean("is_user_logged", true);
						editor.putString("password",
								RegisterSinglePush.getPassword(this.registerActivity));
						editor.putString("usuarioRegistro",
								RegisterSinglePush.getUserName(this.registerActivity));
						editor.putString("apellidoRegistro",
								RegisterSinglePush.getUserSurname(this.registerActivity));
						editor.putString("emailRegistro",
								RegisterSinglePush.getUserEmail(this.registerActivity));
						editor.putBoolean("user_logged_fb", true);
					}
					// Stores the push identifiers xid, registrationId and udid alongside the user
					// data.
					editor.putString("xid", RegisterSinglePush
							.getXtifyId(this.registerActivity));
					editor.putString("idRegistro",
							this.registerActivity.registrationId);
					editor.putString("udid", RegisterSinglePush.getUdid(this.registerActivity));
					ApplyPrefsHelper.apply(editor);
					// When isFromFacebook is false, the activity's registered dialog is shown.
					// Otherwise MainActivity opens directly with force_sync set, and the cleared
					// task keeps back from returning to registration.
					if (!RegisterSinglePush.isFromFacebook(this.registerActivity)) {
						this.registerActivity.showRegisteredDialog();
					} else {
						Intent main = new Intent(this.registerActivity.getApplicationContext(),
								MainActivity.class);
						main.putExtra("com.bridario.puublix2.extra.force_sync", true);
						main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						this.registerActivity.startActivity(main);
					}
				}
			} catch (JSONException e) {
			}
			break;
		// Code 2 matches the activity's bad-request status, 3 its unauthorized status (shown as
		// the user-exists message) and 4 its server-error status.
		case 2:
			Toast.makeText(RegisterSinglePush.getAppContext(this.registerActivity),
					RegisterSinglePush.getAppContext(this.registerActivity).getResources().getString(
							R.string.parametros), Toast.LENGTH_SHORT).show();
			break;
		case 3:
			Toast.makeText(RegisterSinglePush.getAppContext(this.registerActivity),
					RegisterSinglePush.getAppContext(this.registerActivity).getResources().getString(
							R.string.user_exist), Toast.LENGTH_SHORT).show();
			break;
		case 4:
			Toast.makeText(RegisterSinglePush.getAppContext(this.registerActivity), R.string.error_interno,
					Toast.LENGTH_SHORT).show();
			break;
		}
	}

	public final void enableProgress() {
		this.showProgress = true;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		if (this.showProgress) {
			// Stored on the activity rather than the task so that onPostExecute can dismiss it
			// through the activity.
			registerActivity.progressDialog = new ProgressDialog(RegisterSinglePush
					.getAppContext(this.registerActivity));
			registerActivity.progressDialog.setTitle(RegisterSinglePush.getAppContext(this.registerActivity)
					.getResources().getString(R.string.procesando));
			registerActivity.progressDialog.setMessage(RegisterSinglePush
					.getAppContext(this.registerActivity).getResources().getString(R.string.enviando_));
			registerActivity.progressDialog.show();
		}
	}

	/**
	 * Blocking POST of a UTF-8 URL-encoded form that returns the raw response body. It returns ""
	 * if the request fails before the body is read, and in that case the pending code is left
	 * unchanged.
	 */
	private String postRegistration(final String... registrationUrl) {
		String out = "";
		HttpResponse response = null;
		final HttpClient client = new DefaultHttpClient();
		final HttpPost post = new HttpPost(registrationUrl[0]);
		try {
			final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("idAdvertiser", this.registerActivity.registrationId));
			nameValuePairs
					.add(new BasicNameValuePair("XID", RegisterSinglePush.getXtifyId(this.registerActivity)));
			nameValuePairs.add(new BasicNameValuePair("platform", RegisterSinglePush
					.getPlatform(this.registerActivity)));
			nameValuePairs.add(new BasicNameValuePair("udid", RegisterSinglePush
					.getUdid(this.registerActivity)));
			final SharedPreferences prefs = RegisterSinglePush.getSharedPrefs(this.registerActivity);
			// ARN saved earlier in preferences; an empty string is sent when it was never stored.
			nameValuePairs
					.add(new BasicNameValuePair("arn", prefs.getString("pref_registration_arn", "")));
			// The map is read raw, so every key and value must be a String; otherwise the cast
			// throws ClassCastException, which is not caught here. Map entries are appended after
			// the fixed identifier fields.
			for (final Map.Entry entry : (Set<Map.Entry>) RegisterSinglePush.getValues(this.registerActivity)
					.entrySet()) {

				final String key = (String) entry.getKey();
				final String value = (String) entry.getValue();
				nameValuePairs.add(new BasicNameValuePair(key, value));

			}
			if (RegisterSinglePush.isFromFacebook(this.registerActivity)) {
				nameValuePairs.add(new BasicNameValuePair("password", RegisterSinglePush
						.getPassword(this.registerActivity)));
				nameValuePairs.add(new BasicNameValuePair("name", RegisterSinglePush
						.getUserName(this.registerActivity)));
				nameValuePairs.add(new BasicNameValuePair("surname", RegisterSinglePush
						.getUserSurname(this.registerActivity)));
				nameValuePairs.add(new BasicNameValuePair("email", RegisterSinglePush
						.getUserEmail(this.registerActivity)));
				nameValuePairs.add(new BasicNameValuePair("facebook", "1"));
				// Any value other than "male", including an empty one, is sent as "Mujer".
				if (RegisterSinglePush.getSex(this.registerActivity).equals("male")) {
					nameValuePairs.add(new BasicNameValuePair("genre", "Hombre"));
				} else {
					nameValuePairs.add(new BasicNameValuePair("genre", "Mujer"));
				}
			} else {
				nameValuePairs.add(new BasicNameValuePair("facebook", "0"));
			}
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			response = client.execute(post);
			// The body is read before the status is checked, so error responses are returned too.
			// onPostExecute only parses the body for code 1.
			out = EntityUtils.toString(response.getEntity());
				final StatusLine statusLine = response.getStatusLine();
				// The status is compared with codes supplied by the activity and mapped to pending
				// codes 1–4, which onPostExecute reads back.
				if (statusLine.getStatusCode() == RegisterSinglePush.getHttpOkCode(this.registerActivity)) {
					RegisterSinglePush.setPendingCode(this.registerActivity, 1);
				} else if (statusLine.getStatusCode() == RegisterSinglePush
						.getHttpBadRequestCode(this.registerActivity)) {
					RegisterSinglePush.setPendingCode(this.registerActivity, 2);
				} else if (statusLine.getStatusCode() == RegisterSinglePush
						.getHttpUnauthorizedCode(this.registerActivity)) {
					RegisterSinglePush.setPendingCode(this.registerActivity, 3);
				} else if (statusLine.getStatusCode() == RegisterSinglePush
						.getHttpServerErrorCode(this.registerActivity)) {
					RegisterSinglePush.setPendingCode(this.registerActivity, 4);
				}
		} catch (final ClientProtocolException e) {
		} catch (final IOException e) {
		}
		return out;
	}

}
