/*
 * Registers a Facebook user with the backend for the tablet main activity. Callers set name,
 * surname, email and password, and may call showProgressDialog, all before execute(url).
 * onPreExecute may show a non-cancelable progress dialog, and postData sends the form and maps the
 * HTTP status to resultCode. onPostExecute then dismisses the dialog and either saves the new
 * account or shows an error toast.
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

import net.bridario.core.v2.tablet.MainActivityTablet;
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

public final class RegisterUserTask extends AsyncTask<String, Void, String> {
	private String userName;
	private String surname;
	private String password;
	private String email;
	/**
	 * 1 means success, 2 bad request, 3 user exists and 4 internal error or transport failure. The
	 * value stays 0 for any other status, and onPostExecute then does nothing beyond dismissing
	 * the dialog.
	 */
	private int resultCode = 0;
	/**
	 * Read in onPreExecute, so showProgressDialog has effect only if called before execute().
	 */
	private boolean showProgress = false;

	final MainActivityTablet activity;

	public RegisterUserTask(MainActivityTablet pActivity) {
		activity = pActivity;
	}

	ProgressDialog progressDialog = null;

	@Override
	protected String doInBackground(String... params) {
		return this.postData(params);
	}

	@Override
	protected void onPostExecute(String result) {
		String jsonResult = result;
		super.onPostExecute(jsonResult);
		// Dismissed before the result is examined, so the dialog closes on every outcome,
		// including parse errors.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		SharedPreferences.Editor editor;
		switch (this.resultCode) {
		case 1:
			try {
				JSONObject localJsonResult = new JSONObject(jsonResult);
				// The success body must hold a "result" object with idUserDevice, points and
				// pointsAdded. A missing field throws and skips everything after it, including the
				// later activity setters and the preference write.
				JSONObject res = localJsonResult.getJSONObject("result");

				MainActivityTablet.setDeviceId(activity, res.getString("idUserDevice"));

				String points = res.getString("points");
				boolean succeeded = res.getBoolean("pointsAdded");

                // The user fields are copied to the activity before the branch, so the
                // points-dialog path still has them even though it writes no preferences here.
                MainActivityTablet.setUserName(activity, this.userName);
                MainActivityTablet.setSurname(activity, this.surname);
                MainActivityTablet.setEmail(activity, this.email);
                MainActivityTablet.setPassword(activity, this.password);

				// Earned points plus a non-empty device id open SharedDialog with the points text
				// under request code 2. For example, pointsAdded true with idUserDevice "" falls
				// to the else branch and saves the account at once.
				if (succeeded && !MainActivityTablet.getDeviceId(activity).equals("")) {
					Intent points_intent = new Intent(activity.context,
							SharedDialog.class);
					points_intent.putExtra("Points", points);
					activity.startActivityForResult(points_intent, 2);
				} else {
					// These are the same keys LogoutDialogListener blanks; user_logged_fb is set
					// true because this task always registers with facebook "1".
					editor = MainActivityTablet.getPreferences(activity).edit();
					editor.putString("password", this.password);
                    editor.putString("id_device", MainActivityTablet.getDeviceId(activity));
                    editor.putBoolean("is_user_registered", true);
                    editor.putBoolean("is_user_logged", true);
                    editor.putBoolean("user_logged_fb", true);
                    editor.putString("usuarioRegistro", this.userName);
                    editor.putString("apellidoRegistro", this.surname);
                    editor.putString("emailRegistro", this.email);
                    editor.putString("xid", SdkPrefs.getXid(activity.context));
                    editor.putString("idRegistro", MainActivityTablet.getRegistrationId(activity));
                    editor.putString("udid", AppUtils.getDeviceId(activity.context));
                    ApplyPrefsHelper.apply(editor);
					
					// The dialog and the login UI refresh come after the preferences are handed to
					// ApplyPrefsHelper.
					activity.showRegisteredDialog();
                    activity.updateLoginUi();
				}
			} catch (JSONException e) {

			}
			break;
		case 2:
			Toast.makeText(activity.context,
					activity.context.getResources().getString(
							R.string.parametros), Toast.LENGTH_SHORT).show();
			break;
		case 3:
			Toast.makeText(activity.context,
					activity.context.getResources().getString(R.string.user_exist),
					Toast.LENGTH_SHORT).show();
			break;
		case 4:
			Toast.makeText(activity.context,
					R.string.error_interno, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	public final void setUserName(String userName) {
		this.userName = userName;
	}

	public final void setSurname(String surname) {
		this.surname = surname;
	}

	public final void setPassword(String password) {
		this.password = password;
	}

	public final void setEmail(String email) {
		this.email = email;
	}
	
	/**
	 * Sets a flag only; the dialog is built later in onPreExecute on the UI thread.
	 */
	public final void showProgressDialog() {
		showProgress = true;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (showProgress) {
			progressDialog = new ProgressDialog(activity.context);
			progressDialog.setTitle(activity.context.getResources().getString(
					R.string.procesando));
			progressDialog.setMessage(activity.context.getResources().getString(
					R.string.enviando_));
			// Not cancelable, so the user waits until onPostExecute dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

	}

	private String postData(String... params) {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(params[0]);

		String jsonResult = "";

		try {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("idAdvertiser", MainActivityTablet.getRegistrationId(activity)));
			nameValuePairs.add(new BasicNameValuePair("XID", SdkPrefs.getXid(activity.context)));
			// platform and facebook are constant for every request; the other fields come from the
			// activity, the helpers and the setters.
			nameValuePairs.add(new BasicNameValuePair("platform", "Android"));
			nameValuePairs.add(new BasicNameValuePair("facebook", "1"));
            nameValuePairs.add(new BasicNameValuePair("udid", AppUtils.getDeviceId(activity.context)));
            nameValuePairs.add(new BasicNameValuePair("name", this.userName));
            nameValuePairs.add(new BasicNameValuePair("surname", this.surname));
            nameValuePairs.add(new BasicNameValuePair("email", this.email));
            nameValuePairs.add(new BasicNameValuePair("password", this.password));
			
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

			HttpResponse response = httpclient.execute(httppost);
			jsonResult = EntityUtils.toString(response.getEntity());
			StatusLine status = response.getStatusLine();
			// Status codes are compared with values supplied by MainActivityTablet, checked in
			// order, and the first match wins.
			if (status.getStatusCode() == MainActivityTablet.getStatusSuccess(activity)) {// JSON
                this.resultCode = 1;
			} else if (status.getStatusCode() == MainActivityTablet.getStatusBadRequest(activity)) {// Parametros
                this.resultCode = 2;
			} else if (status.getStatusCode() == MainActivityTablet.getStatusUserExists(activity)) {
				//usuario ya existe
                this.resultCode = 3;
			} else if (status.getStatusCode() == MainActivityTablet.getStatusInternalError(activity)) {// error
                this.resultCode = 4;
			}
		} catch (ClientProtocolException e) {
			// Transport failures count as internal errors, so the user still sees the
			// error_interno toast.
			this.resultCode = 4;

		} catch (IOException e) {
			this.resultCode = 4;

		}
		return jsonResult;
	}
}
