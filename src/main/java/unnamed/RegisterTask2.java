/*
 * Submits the registration form to a server and reacts to the answer. onPreExecute shows a
 * progress dialog only after enableProgress has been called. doInBackground posts the fragment's
 * form values plus device fields as URL-encoded UTF-8 and records a request state on the fragment
 * from the HTTP status. onPostExecute switches on that state: 1 parses the JSON result and then
 * either opens a points dialog or saves the user to shared preferences and moves on; 2 to 4 show
 * error toasts. All state shared between these steps lives on the fragment.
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

import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.core.v2.tablet.SharedTabletDialogActivity;
import net.bridario.core.v2.tablet.fragments.RegisterNormalTabletFragment;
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

public final class RegisterTask2 extends AsyncTask<String, Void, String> {

	public RegisterTask2(RegisterNormalTabletFragment frag) {
		this.fragment = frag;
	}

	final RegisterNormalTabletFragment fragment;

	/**
	 * Set only by enableProgress; onPreExecute reads it once when the task starts.
	 */
	private boolean flag_mostrar_progreso = false;

	@Override
	protected final String doInBackground(String... params) {
		String result = "";
		// params[0] must be the endpoint URL; an empty params array throws.
		result = this.submitForm(params);

		return result;
	}

	@Override
	protected final void onPostExecute(String result) {
		super.onPostExecute(result);

		// The dialog may be absent when progress was not enabled, hence the null check.
		if (this.fragment.progressDialog != null && this.fragment.isAdded()) {
			this.fragment.progressDialog.dismiss();
		}
		// After an I/O or protocol failure, result is the empty string and this task sets no
		// request state.
		if (result != null) {
			// The states come from submitForm: 1 ok, 2 bad request, 3 conflict, 4 server error.
			// Any other value falls to default and does nothing.
			switch (RegisterNormalTabletFragment.getRequestState(this.fragment)) {
				case 1: {
					JSONObject ui = null;
					try {
						ui = new JSONObject(result);

						// Expected shape: {"result": {"idUserDevice", "points", "pointsAdded"}}. A
						// missing key or invalid JSON throws JSONException, which is swallowed and
						// silently ends this case.
						ui = ui.getJSONObject("result");
						RegisterNormalTabletFragment.setIdDevice(this.fragment, ui.getString("idUserDevice"));
						
						String points = ui.getString("points");
						boolean pointsAdded = ui.getBoolean("pointsAdded");
						
						// When points were awarded and the device id is non-empty, a dialog
						// activity shows the points and its result returns to the fragment with
						// request code 1. No preferences are written on this path.
						if (pointsAdded && !RegisterNormalTabletFragment.getIdDevice(this.fragment).equals("")) {
							if (this.fragment.getActivity() == null) {
								// A detached fragment has no activity; break leaves the whole
								// switch.
								break;
							}
							Intent intent_dialog = new Intent(this.fragment.getActivity(), SharedTabletDialogActivity.class);
							intent_dialog.putExtra("Points", points);
							this.fragment.startActivityForResult(intent_dialog, 1);
						}
						else {
							// Form values are written first, and for Facebook sign-ups the same
							// keys are then overwritten with the Facebook profile values.
							SharedPreferences.Editor prefs_editor = RegisterNormalTabletFragment.getPreferences(this.fragment).edit();
							
							prefs_editor.putString("password", RegisterNormalTabletFragment.getValues(this.fragment).get("password"));
							prefs_editor.putString("id_device", RegisterNormalTabletFragment.getIdDevice(this.fragment));
							prefs_editor.putBoolean("is_user_registered", true);
							prefs_editor.putString("usuarioRegistro",
								RegisterNormalTabletFragment.getValues(this.fragment).get("name"));
							prefs_editor.putString("apellidoRegistro",
								RegisterNormalTabletFragment.getValues(this.fragment).get("surname"));
							prefs_editor.putString("emailRegistro", RegisterNormalTabletFragment.getValues(this.fragment).get("email"));

							if (RegisterNormalTabletFragment.isFacebookLogin(this.fragment)) {
								prefs_editor.putBoolean("is_user_logged", true);
								prefs_editor.putBoolean("user_logged_fb", true);
								prefs_editor.putString("password", RegisterNormalTabletFragment.getPassword(this.fragment));
								prefs_editor.putString("usuarioRegistro", RegisterNormalTabletFragment.getRegisteredUser(this.fragment));
								prefs_editor.putString("apellidoRegistro",
									RegisterNormalTabletFragment.getRegisteredSurname(this.fragment));
								prefs_editor.putString("emailRegistro", RegisterNormalTabletFragment.getRegisteredEmail(this.fragment));
							}

							prefs_editor.putString("xid", RegisterNormalTabletFragment.getDeviceId(this.fragment));
							prefs_editor.putString("idRegistro", this.fragment.registrationId);
							prefs_editor.putString("udid", RegisterNormalTabletFragment.getUdid(this.fragment));

							// Preferences are saved before the activity check, so the registration
							// is stored even when the fragment has detached.
							ApplyPrefsHelper.apply(prefs_editor);
							if (this.fragment.getActivity() == null) {
								break;
							}
							
							// Facebook users go straight to the main screen; others see the
							// registered dialog first.
							if (RegisterNormalTabletFragment.isFacebookLogin(this.fragment)) {
								((MainActivityTablet) this.fragment.getActivity()).showMainFragment();
							}
							else {
								this.fragment.showRegisteredDialog();
							}
							
							// Errors from refreshing the menu are ignored, for example a
							// ClassCastException when the activity is not a MainActivityTablet.
							try {
								((MainActivityTablet) this.fragment.getActivity()).refreshMenu();
							} catch (Exception e) { }
						}
					} catch (JSONException e) {
					}
					break;
				}
				case 2: {
					if (this.fragment.getActivity() == null) {
						break;
					}
					Toast.makeText(this.fragment.getActivity(),
						this.fragment.getActivity().getResources().getString(R.string.parametros), Toast.LENGTH_SHORT).show();
					break;
				}
				case 3: {
					if (this.fragment.getActivity() == null) {
						break;
					}
					Toast.makeText(this.fragment.getActivity(),
						this.fragment.getActivity().getResources().getString(R.string.user_exist), Toast.LENGTH_SHORT).show();
					break;
				}
				case 4: {
					if (this.fragment.getActivity() == null) {
						break;
					}
					// This toast takes the string resource id directly instead of resolving the
					// text first.
					Toast.makeText(this.fragment.getActivity(), R.string.error_interno, Toast.LENGTH_SHORT).show();
					break;
				}
				default:
					break;
			}
		}
	}

	/**
	 * Must be called before execute, since the flag is read in onPreExecute.
	 */
	public final void enableProgress() {
		this.flag_mostrar_progreso = true;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		if (this.flag_mostrar_progreso) {
			// The dialog is stored on the fragment so onPostExecute can dismiss it.
			this.fragment.progressDialog = new ProgressDialog(this.fragment.getActivity());
			this.fragment.progressDialog.setTitle(this.fragment.getActivity().getResources().getString(R.string.procesando));
			this.fragment.progressDialog.setMessage(this.fragment.getActivity().getResources().getString(R.string.enviando_));
			this.fragment.progressDialog.show();
		}
	}

	/**
	 * Builds the POST body in order: fixed device fields, then every entry of the values map, then
	 * either the Facebook fields or facebook=0. Facebook sign-ups add password, name, surname and
	 * email after the map entries, so those keys can appear twice.
	 */
	private String submitForm(String... params) {
		String result = "";
		// Create a new HttpClient and Post Header
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(params[0]);
		try {
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("idAdvertiser", this.fragment.registrationId));
			nameValuePairs.add(new BasicNameValuePair("XID", RegisterNormalTabletFragment.getDeviceId(this.fragment)));
			nameValuePairs.add(new BasicNameValuePair("platform", RegisterNormalTabletFragment.getPlatform(this.fragment)));
			nameValuePairs.add(new BasicNameValuePair("udid", RegisterNormalTabletFragment.getUdid(this.fragment)));

			for (Map.Entry<String, String> entry : RegisterNormalTabletFragment.getValues(this.fragment).entrySet()) {
				String key = entry.getKey(), value = entry.getValue();
				nameValuePairs.add(new BasicNameValuePair(key, value));
			}
			if (RegisterNormalTabletFragment.isFacebookLogin(this.fragment)) {
				nameValuePairs.add(new BasicNameValuePair("password", RegisterNormalTabletFragment.getPassword(this.fragment)));
				nameValuePairs.add(new BasicNameValuePair("name", RegisterNormalTabletFragment.getRegisteredUser(this.fragment)));
				nameValuePairs.add(new BasicNameValuePair("surname", RegisterNormalTabletFragment.getRegisteredSurname(this.fragment)));
				nameValuePairs.add(new BasicNameValuePair("email", RegisterNormalTabletFragment.getRegisteredEmail(this.fragment)));
				nameValuePairs.add(new BasicNameValuePair("facebook", "1"));
				// "male" maps to genre Hombre; any other value, including an empty string, maps to
				// Mujer.
				if (RegisterNormalTabletFragment.getSex(this.fragment).equals("male")) {
					nameValuePairs.add(new BasicNameValuePair("genre", "Hombre"));
				}
				else {
					nameValuePairs.add(new BasicNameValuePair("genre", "Mujer"));
				}
			}
			else {
				nameValuePairs.add(new BasicNameValuePair("facebook", "0"));
			}
			// UTF-8 form encoding keeps accented names intact in the body.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);
			// The body is read before the status is checked, so error responses also return their
			// body as the result.
			result = EntityUtils.toString(response.getEntity());
			
			StatusLine statusLine = response.getStatusLine();

			// Statuses are compared against the fragment's codes in order; a status that matches
			// none leaves the request state untouched.
			if (statusLine.getStatusCode() == RegisterNormalTabletFragment.getCodeOk(this.fragment)) {
				RegisterNormalTabletFragment.setRequestState(this.fragment, 1);
			}
			else if (statusLine.getStatusCode() == RegisterNormalTabletFragment.getCodeBadRequest(this.fragment)) {
				RegisterNormalTabletFragment.setRequestState(this.fragment, 2);
			}
			else if (statusLine.getStatusCode() == RegisterNormalTabletFragment.getCodeConflict(this.fragment)) {
				RegisterNormalTabletFragment.setRequestState(this.fragment, 3);
			}
			else if (statusLine.getStatusCode() == RegisterNormalTabletFragment.getCodeServerError(this.fragment)) {
				RegisterNormalTabletFragment.setRequestState(this.fragment, 4);
			}
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}
		// Returns the response body, or the empty string when executing or reading threw.
		return result;
	}
}
