/*
 * Exchanges the user's email and password for an API key and device id after a login. The caller
 * fills userName, email and password before execute and passes the key URL as the only argument.
 * sendRequest posts these with the activity's user id and sets resultCode to 1 on HTTP 200, or to
 * 2 on any other status or a transport error. On 1, onPostExecute stores the key and device id,
 * marks the user registered, greets by name and closes the activity; on 2 it shows the
 * error_getting_api_key toast.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v2.ui.PreRegisterActivity;
import net.bridario.packpr2752id4066.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class LoginApiKeyTask extends AsyncTask {
	final PreRegisterActivity activity;
	String userName;
	String password;
	int resultCode;
	String email;

	public LoginApiKeyTask(PreRegisterActivity preRegisterActivity) {
		this.resultCode = 0;
		this.activity = preRegisterActivity;
	}

	protected final Object doInBackground(Object... params) {
		return sendRequest(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	protected final void onPostExecute(Object given) {
		String result = (String) given;
		super.onPostExecute(result);
		switch (this.resultCode) {
		case 1:
			try {
				JSONObject json = new JSONObject(result);
				// If "key" is missing, neither value changes; if only "idUserDevice" is missing,
				// the new key is kept and the old device id remains. Either way the preferences
				// below are still written and the activity finishes.
				PreRegisterActivity.setApiKey(this.activity, json.getString("key"));
				PreRegisterActivity.setDeviceId(this.activity, json.getString("idUserDevice"));
			} catch (JSONException e) {
			}
			SharedPreferences.Editor prefsEditor = PreRegisterActivity.getPrefs(this.activity).edit();
			prefsEditor.putString("X-API-KEY", PreRegisterActivity.getApiKey(this.activity));
			prefsEditor.putString("id_device", PreRegisterActivity.getDeviceId(this.activity));
			prefsEditor.putBoolean("is_user_registered", true);
			ApplyPrefsHelper.apply(prefsEditor);
			Toast.makeText(PreRegisterActivity.getAppContext(this.activity), "Bienvenido " + this.userName, Toast.LENGTH_SHORT).show();
			// Runs only after the preferences have been handed to ApplyPrefsHelper, so the
			// registration flag is saved before the screen closes.
			PreRegisterActivity.finishAndReturn(this.activity);
			break;
		case 2:
			Toast.makeText(PreRegisterActivity.getAppContext(this.activity), PreRegisterActivity.getAppContext(this.activity).getResources().getString(R.string.error_getting_api_key), Toast.LENGTH_SHORT).show();

		}
	}

	protected final void onPreExecute() {
		super.onPreExecute();
	}

	private String sendRequest(String... params) {
		HttpClient client = new DefaultHttpClient();
		// No X-API-KEY header is sent, because the key is what this request returns.
		HttpPost postRequest = new HttpPost(params[0]);
		String response = "";
		try {
			List valueList = new ArrayList(2);
			valueList.add(new BasicNameValuePair("email", this.email));
			valueList.add(new BasicNameValuePair("password", this.password));
			valueList.add(new BasicNameValuePair("idAdvertiser", PreRegisterActivity.getUserId(this.activity)));
			postRequest.setEntity(new UrlEncodedFormEntity(valueList, "UTF-8"));
			HttpResponse serverResponse = client.execute(postRequest);
			response = EntityUtils.toString(serverResponse.getEntity());
			if (serverResponse.getStatusLine().getStatusCode() == 200) {
				this.resultCode = 1;
			} else {
				this.resultCode = 2;
			}
		} catch (ClientProtocolException e) {
			// Transport failures share code 2 with error statuses, so the user sees the same
			// toast.
			this.resultCode = 2;
		} catch (IOException e) {
			this.resultCode = 2;
		}
		return response;
	}
}
